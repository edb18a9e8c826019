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
    void setLevel(int levelId);
    /**
     * Screenshots calls c() on the pixmap right after this returns, so the implementation must
     * finish with it before returning.
     */
    void saveScreenshot(com.badlogic.gdx.files.FileHandle file, com.badlogic.gdx.graphics.Pixmap pixmap);
    void setStatus(String status);
    /**
     * Any argument may be null; MatchGame always passes null for email.
     */
    void sendReport(String email, String subject, String text, String attachment, String userData);
    void setActive(boolean value);
    int getSetting(int id);
    GameEventListener getListener();
    void setAudioEnabled(boolean value);
    Dialogs getDialogs();
    void setNotifications(boolean value);
    boolean isUnlocked(int levelId);
    Handler getStage();
    void setTheme(int id);
    void flush();
    boolean hasAchievement(int levelId);
    boolean isFirstRun();
    String getVersion();
    void showRating();
    int getBestScore();
}
