package com.dalteno.threematch;

import com.dalteno.threematch.event.Handler;

/**
 * Platform libgdx replacement interface.
 *
 */
public interface Platform extends Localizer {
    /**
     * Should be language in lowercase
     * @return full locale name
     */
    String getLocale();
    void launchGame(int gameId);
    /**
     * Screenshots calls dispose() on the pixmap right after this returns, so the implementation must
     * finish with it before returning.
     */
    void saveJpeg(com.badlogic.gdx.files.FileHandle file, com.badlogic.gdx.graphics.Pixmap pixmap);
    void playVideo(String videoId);
    /**
     * Any argument may be null; MatchGame always passes null for email.
     */
    void sendEmail(String email, String subject, String text, String attachment, String levelText);
    void keepScreenOn(boolean value);
    int setBonusPoints(int points);
    GameEventListener getGameEventListener();
    void loadInterstitial(boolean value);
    Dialogs getDialogs();
    void showInterstitial(boolean value);
    boolean isFirstGameCompatible(int gameId);
    Handler getHandler();
    void openGameStore(int gameId);
    void openAppStore();
    boolean isGameInstalled(int gameId);
    boolean isNetworkConnected();
    String getVersion();
    void launchThirdGame();
    int getBonusPoints();
}
