/*
 * Runs the libgdx application loop and supplies shared services to screens. create() builds the
 * camera, batch, tweens, HUD, assets, texts and level manager, then registers three named screens
 * and either restores a saved one or queues "menu". Each render() draws the background and the
 * current screen inside one batch and then applies any queued switch, so screen changes take
 * effect between frames. pause() writes the current screen's name and state to a local file, which
 * startup or resume() reads back and deletes.
 */
package com.dalteno.threematch;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalteno.threematch.assets.GameAssetLoader;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.board.Entity;
import com.dalteno.threematch.board.LevelManager;
import com.dalteno.threematch.board.MatchEffectFactory;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.AnimatedLabel;
import com.dalteno.threematch.event.Handler;
import com.dalteno.threematch.screen.BaseGameScreen;
import com.dalteno.threematch.screen.GameScreen;
import com.dalteno.threematch.screen.GameScreen2;
import com.dalteno.threematch.screen.LevelResultScreen;
import com.dalteno.threematch.state.GameBonus;
import com.dalteno.threematch.state.GameProgress;
import com.dalteno.threematch.state.MainPrefs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class MatchGame implements ApplicationListener, GameHost {

    /**
     * Static, and set only in resize(width, height), so these stay 0 until the first resize.
     */
    private static float virtualHeight = 0f;
    private static float virtualWidth = 0f;
	private static float pixelRatio = 0f;
    /**
     * Countdown in seconds. While it is positive, each frame subtracts the delta, and the frame it
     * drops below zero sends support information once, because a negative value is never
     * decremented again.
     */
    public static float supportTimer = 0.0f;
    private HashMap<String, BaseGameScreen> screens;
	private BaseGameScreen currentScreen;
    /**
     * Set by setNextScreen and consumed by applyScreenChange at the end of a frame.
     */
    private BaseGameScreen nextScreen;
	/**
	 * The screen that was current before the last switch; its popups are cleared by the next
	 * applyScreenChange, one frame after the switch.
	 */
	private BaseGameScreen previousScreen;
	private LanguageTexts texts;
	private GameAssetLoader board;
	private LevelManager levels;
	private OrthographicCamera camera;
    private SpriteBatch batch;
	private aurelienribon.tweenengine.TweenManager tweens;
    private Hud hud;
    private AnimatedLabel boardView;
	private boolean paused;
	private long startTime;
    private int grid[];
    private int selectedX;
    private int selectedY;
	private Platform platform;
	private int comboCount;


    public static float snap(float arg) {
		return arg;
	}

	public MatchGame(Platform platform) {
		this.platform = platform;
	}

	private void registerScreen(String screenName, BaseGameScreen screen) {
		// Each registered screen is handed to the platform handler's setCallback in registration
		// order; this step is skipped when the handler is null.
		Handler handler = getPlatform().getHandler();
		if(handler != null){
			handler.setCallback(screen);
		}
		screens.put(screenName, screen);
	}

	private void tickSupportTimer(float delta) {
        if (MatchGame.supportTimer > 0.0f) {
			MatchGame.supportTimer -= delta;
			// Example: 0.05 with 0.016 s frames goes 0.034, 0.018, 0.002, -0.014 and fires on the
			// fourth frame. The level is sent one-based, so level 0 becomes "1", and the email
			// goes out only while a GameScreen2 is current.
			if (MatchGame.supportTimer < 0.0f) {
                String levelText = Integer.toString(levels.getCurrentLevel() + 1);
				if (BuildConfig.isDebug()) {
					if (currentScreen instanceof GameScreen2) {
						getPlatform().sendEmail(null, "Support", null, null, levelText);
					}
				} else {
					// Outside debug builds, the state is also saved to external storage and a
					// screenshot is captured, and the screenshot's path is passed as the email
					// attachment with the screen's state description.
					saveDebugGame();
                    String saveName = Screenshots.saveScreenshot(getPlatform());
					GameUtils.log("sendDebugInfo=" + saveName);
					if (currentScreen instanceof GameScreen2) {
						getPlatform().sendEmail(null, null, ((GameScreen2) currentScreen).describeState(), saveName, levelText);
					}
				}
			}
        }
	}

	public static void exitGame() {
		Gdx.app.exit();
	}

	private void initScreens() {
		screens = new HashMap<String, BaseGameScreen>();
		registerScreen("game", new GameScreen2(this, "game"));
		registerScreen("menu", new LevelResultScreen(this, "menu"));
		registerScreen("map", new GameScreen(this, "map"));
		currentScreen = null;
		// currentScreen stays null until the first render applies the queued screen: either the
		// restored one or "menu".
		if (!loadGame()) {
			setNextScreen("menu");
		}
	}

	private void applyScreenChange() {
		if (previousScreen != null && previousScreen != currentScreen) {
			previousScreen.clearPopups();
			previousScreen = null;
		}
		if (nextScreen != null) {
			if (currentScreen != null) {
				// The outgoing screen's input is cleared and the global processor is set to null
				// before the switch, so no events reach either screen until the new screen's
				// enableInput() runs last.
				currentScreen.clearInput();
			}

			Gdx.input.setInputProcessor(null);
			previousScreen = currentScreen;
			currentScreen = nextScreen;
			// reset() runs after any readState done by loadGame, because loading only queues the
			// screen.
			currentScreen.reset();
			// Relies on "game" being registered as a GameScreen2. The board is deactivated
			// whenever another screen becomes current, and the menu music plays everywhere except
			// the game screen.
			GameScreen2 gameScreen = (GameScreen2) screens.get("game");
			if (nextScreen != gameScreen) {
				gameScreen.setInteractive(false);
				hud.setMenuMode(true);
			} else {
				hud.setMenuMode(false);
			}
			nextScreen = null;
			currentScreen.enableInput();
		}
	}

	/**
	 * The file holds the screen name as UTF followed by the screen's writeState bytes; it is built
	 * in memory and written in one call that replaces the file. Nothing is saved while no screen
	 * is current, for example before the first frame.
	 */
	private void saveGame() {
		if (currentScreen != null) {
			try {
				FileHandle stateFile = Gdx.files.local("gamesave.dat");

				ByteArrayOutputStream stateBytes = new ByteArrayOutputStream();
				DataOutputStream stateWriter = new DataOutputStream(stateBytes);
				stateWriter.writeUTF(currentScreen.getName());
				GameUtils.log("save game=" + currentScreen.getName());
				currentScreen.writeState(stateWriter);
				stateFile.writeBytes(stateBytes.toByteArray(), false);
				// Clean up
				stateWriter.close();
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}
		}
	}

	private void saveDebugGame() {
		// Same layout as saveGame, but written to external gemssave.dat and only when isDebug() is
		// false.
		if (BuildConfig.isDebug() == false && currentScreen != null) {
			try {
				FileHandle saveFile = Gdx.files.external("gemssave.dat");
				ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
				DataOutputStream fileWriter = new DataOutputStream(fileBytes);
				fileWriter.writeUTF(currentScreen.getName());
				GameUtils.log("save game=" + currentScreen.getName());
				currentScreen.writeState(fileWriter);
				saveFile.writeBytes(fileBytes.toByteArray(), false);
				fileWriter.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	private boolean loadGame() {
		boolean loaded = false;
		try {
			FileHandle stateFile = Gdx.files.local("gamesave.dat");
			if (stateFile.exists()) {
				DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(stateFile.readBytes()));
				String screenName = dataInputStream.readUTF();
				BaseGameScreen screen = screens.get(screenName);
				// With an unknown name, no state is read and setNextScreen leaves nextScreen null,
				// yet the load still counts as successful and the file is deleted.
				if (screen != null) {
					screen.readState(dataInputStream);
				}
				dataInputStream.close();
				setNextScreen(screenName);
				loaded = true;
				// Deleting after a successful read means each save is restored once; an
				// IOException skips the deletion and returns false.
				clearSave();
			}
		} catch (IOException ioex) {
			ioex.printStackTrace();
		}
		return loaded;
	}

	private void clearSave() {
		try {
			FileHandle stateFile = Gdx.files.local("gamesave.dat");
			if (stateFile.exists()) {
				stateFile.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
    public void create() {
        grid = new int[64];
        selectedX = 0;
        selectedY = 0;
        camera = new OrthographicCamera();
        batch = new SpriteBatch();
		GameProgress.init();
		MainPrefs.init();
		GameBonus.init();
        levels = new LevelManager();
		texts = LanguageTexts.getInstance(this);
        board = new GameAssetLoader();

		// Registers MatchEffectFactory as the tween accessor for the board Entity class, so the
		// manager can animate those targets.
		aurelienribon.tweenengine.Tween.registerAccessor(Entity.class, new MatchEffectFactory());
		tweens = new aurelienribon.tweenengine.TweenManager();
        hud = new Hud(this);
        board.loadFont(0);
        // The font must be loaded into slot 0 before the label takes it, and texts must already
        // exist when the label's text is looked up.
        boardView = new AnimatedLabel(board.getFont(0));
		boardView.setText(texts.getLine(16));
		board.loadTexture(0, BaseGameScreen.getBackgroundPath(BaseGameScreen.getBackgroundIndex()));
		board.loadSprite(0, 0);
        boardView.setScale(1.6f, 1.6f);
        boardView.setAlignment(18);
		boardView.setTint(Color.WHITE);
		pixelRatio = 0.0f;
		// Runs last, so the screens are constructed after every service this host hands out
		// exists.
		initScreens();
		startTime = System.currentTimeMillis();
    }

	@Override
	public void resize(int width, int height) {
		// The short side is fixed at 1080 virtual units and the long side is scaled by the aspect
		// ratio. For example, 1920x1080 gives 1920 by 1080 with pixelRatio 1, and a 720x1280
		// portrait gives 1080 by 1920 with pixelRatio 720 / 1080 ≈ 0.667.
		if (width > height) {
            virtualHeight = 1080.0f;
			virtualWidth = virtualHeight * width / height;
		} else {
            virtualWidth = 1080.0f;
			virtualHeight = virtualWidth * height / width;
		}
		if (virtualWidth > 0) {
			pixelRatio = width / virtualWidth;
		}
        camera.setToOrtho(true, virtualWidth, virtualHeight);
	}

	@Override
	public void render(com.badlogic.gdx.graphics.Camera worldCamera, SpriteBatch spriteBatch, float deltaTime) {
        // Re-centers the label in virtual coordinates on every call; drawing uses the caller's
        // camera and batch, not this host's.
        if (boardView != null) {
            boardView.setPosition(getVirtualWidth() / 2, getVirtualHeight() / 2);
            if (getBatch() != null) {
                boardView.draw(worldCamera, spriteBatch, deltaTime, null);
            }
        }
	}

	/**
	 * An unknown name or the already-current screen clears the queue, so it also cancels an
	 * earlier request; for example, "game" followed by an unknown name leaves no switch pending.
	 */
	public void setNextScreen(String screenName) {
		if (screens != null && screens.containsKey(screenName)) {
			nextScreen = screens.get(screenName);
			if (currentScreen == nextScreen) {
				nextScreen = null;
			}
		} else {
			nextScreen = null;
		}
	}

	@Override
	public void setPaused(boolean value) {
		this.paused = value;
	}


	@Override
	public void render() {
		// A touch keeps the screen on and restarts the idle clock. After 120000 ms without a
		// touch, keep-on is released and the clock restarts, so the release fires at most once
		// every two minutes.
		if (Gdx.input.justTouched()) {
			getPlatform().keepScreenOn(true);
			startTime = System.currentTimeMillis();
		}
		if (Math.abs(System.currentTimeMillis() - startTime) > 120000) {
			getPlatform().keepScreenOn(false);
			startTime = System.currentTimeMillis();
		}

        Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        // GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(16384);

		batch.setProjectionMatrix(camera.combined);
        batch.begin();
        comboCount = 0;
		Actor.drawCount = 0;

		GameScreen2.drawFitted(batch, board.getSprite(0), getVirtualWidth(), getVirtualHeight());

        float delta = Gdx.graphics.getDeltaTime();
		// One delta from Gdx.graphics feeds the tweens, the screen and the support timer.
		tweens.update(delta);
		if (currentScreen != null) {
            hud.begin();
			currentScreen.render(delta);
            hud.end();
		}
        batch.end();
		// Runs after batch.end(), so a switch requested while drawing takes effect only once this
		// frame has finished with the old screen.
		applyScreenChange();
		tickSupportTimer(delta);
    }

	@Override
	public void switchScreen(String name){
		setNextScreen(name);
	}

	@Override
    public void pause() {
        GameUtils.log(".pause");
        saveGame();
    }

	@Override
    public void resume() {
        GameUtils.log(".resume");
        // Reloads the file pause() just wrote and deletes it; if that screen is still current,
        // setNextScreen queues nothing.
        loadGame();
    }

    @Override
    public void dispose() {
        batch.dispose();
        board.dispose();
    }

	@Override
	public float getVirtualWidth() {
		return virtualWidth;
	}

	@Override
	public float getVirtualHeight() {
		return virtualHeight;
	}

	@Override
	public SpriteBatch getBatch() {
		return batch;
	}

	@Override
	public OrthographicCamera getCamera() {
		return camera;
	}

	@Override
	public Platform getPlatform(){
		return platform;
	}

	@Override
	public TextSource getTexts(){
		return texts;
	}

	@Override
	public aurelienribon.tweenengine.TweenManager getTweens(){
		return tweens;
	}

	@Override
	public GameAssets getBoard(){
		return board;
	}

	@Override
	public LevelManager getLevels(){
		return levels;
	}

	@Override
	public Hud getHud(){
		return hud;
	}

	@Override
	public boolean isLandscape(){
		// A square size, or no resize yet (both 0), counts as portrait.
		return getVirtualWidth() > getVirtualHeight();
	}

	@Override
	public boolean isPaused(){
		return paused;
	}

}
