/*
 * Drives the real game end to end. start() launches the application on a daemon thread, waits for
 * create(), then steps the loading screen until it gives way. Each test posts its body through
 * gl(), builds screens and advances them with step(). It reads private state with field() and
 * visible text with find(). Touches go to the processor captured when a screen is shown. All tests
 * share one game and its gold.
 */
package com.evrevan.bullethell;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.evrevan.bullethell.base.BaseActor;
import com.evrevan.bullethell.base.PhysicsActor;
import com.evrevan.bullethell.desktop.DesktopLauncher;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.platform.commons.support.HierarchyTraversalMode;
import org.junit.platform.commons.support.ReflectionSupport;

/**
 * Runs the real game in its own window for the whole test run. Its render loop is held, so each
 * test steps the current screen itself with fixed deltas on the GL thread. The pointer comes from
 * a mocked Input.
 */
class GameTest {
	/**
	 * One 60 Hz frame; every step uses this delta, so times in the tests are whole frame counts.
	 */
	static final float FRAME = 1 / 60f;
	static BulletHellGame game;
	static Input input = mock(Input.class);
	static InputProcessor processor;
	static Screen firstScreen;
	static Screen loadedScreen;

	@BeforeAll
	static void start() throws Throwable {
		// Screens install their multiplexer on Gdx.input in show(); capturing it here lets tests
		// send touches through the same chain.
		doAnswer(call -> processor = call.getArgument(0)).when(input).setInputProcessor(any());
		CountDownLatch created = new CountDownLatch(1);
		game = new BulletHellGame() {
			@Override
			public void create() {
				super.create();
				created.countDown();
			}

			// An empty render stops the loop from advancing screens, so only step() moves time.
			@Override
			public void render() {
			}
		};
		// The application constructor blocks for the life of the window, hence its own thread; a
		// daemon thread lets the JVM exit when the tests end.
		Thread app = new Thread(() -> new Lwjgl3Application(game, DesktopLauncher.configuration()));
		app.setDaemon(true);
		app.start();
		assertTrue(created.await(60, TimeUnit.SECONDS));
		gl(() -> {
			firstScreen = game.getScreen();
			long end = System.currentTimeMillis() + 30000;
			// The loading screen is stepped for at most 30 s of wall time until it switches
			// screens.
			while (game.getScreen() == firstScreen && System.currentTimeMillis() < end) {
				step(FRAME);
			}
			loadedScreen = game.getScreen();
		});
	}

	/** Runs the body on the GL thread and rethrows what it throws. */
	static void gl(Runnable body) throws Throwable {
		CompletableFuture<Void> done = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				// Set on every call so that screens shown inside the body register with the mock
				// and read its pointer.
				Gdx.input = input;
				body.run();
				done.complete(null);
			} catch (Throwable t) {
				done.completeExceptionally(t);
			}
		});
		try {
			done.get(120, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			throw e.getCause();
		}
	}

	static void step(float seconds) {
		// Frames are rounded: 0.5 s is 30 frames, 1.45 s is 87. Each frame goes to whatever screen
		// is current, so a switch mid-step carries on with the new one.
		for (int i = 0; i < Math.round(seconds * 60); i++) {
			game.getScreen().render(FRAME);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		// The first field of that name, searched from the runtime class up through its
		// superclasses; an absent field throws from get(0).
		Field field = ReflectionSupport.findFields(owner.getClass(), f -> f.getName().equals(name),
				HierarchyTraversalMode.BOTTOM_UP).get(0);
		return (T) ReflectionSupport.tryToReadFieldValue(field, owner).toOptional().orElseThrow();
	}

	/** The first label starting with the text, or button with exactly that text, in the group. */
	static Actor find(Group group, String text) {
		for (Actor a : group.getChildren()) {
			// && binds tighter than ||, so each type is paired with its own text rule; a matching
			// button is returned before its children are searched.
			if (a instanceof TextButton && ((TextButton) a).getText().toString().equals(text)
					|| a instanceof Label && ((Label) a).getText().toString().startsWith(text)) {
				return a;
			}
			Actor inner = a instanceof Group ? find((Group) a, text) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	static Actor find(Screen screen, String stage, String text) {
		return find(((Stage) field(screen, stage)).getRoot(), text);
	}

	/** Presses and releases the pointer on the actor's centre, through the screen's input. */
	static void click(Actor actor) {
		// Converts stage coordinates to window pixels, y down, which is what touchDown expects.
		Vector2 p = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		processor.touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
		processor.touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
	}

	/** Points at a spot of the 800×600 view. */
	static void pointAt(float x, float y) {
		when(input.getX()).thenReturn((int) x);
		// Window y runs downward: pointAt(465, 13) makes getY return 587.
		when(input.getY()).thenReturn((int) (600 - y));
	}

	/** A new round with the plane parked at the bottom, below every enemy lane, under the pointer. */
	static PlaneScreen play() {
		PlaneScreen screen = new PlaneScreen(game);
		game.setScreen(screen);
		PlayerPlane player = field(screen, "player");
		player.setY(0);
		pointAt(player.getX() + 15, 13);
		return screen;
	}

	/** Steps until the next enemy spawns and returns it. */
	static PhysicsActor nextEnemy(PlaneScreen screen) {
		List<PhysicsActor> enemies = field(screen, "enemyList");
		int count = enemies.size();
		// 200 frames, over 3 s, span more than one 1.5 s spawn interval.
		for (int i = 0; i < 200 && enemies.size() == count; i++) {
			step(FRAME);
		}
		return enemies.get(enemies.size() - 1);
	}

	@Test
	void startLoadsEveryAssetAndOpensTheUpgradeScreen() throws Throwable {
		assertTrue(firstScreen instanceof LoadingScreen);
		assertTrue(loadedScreen instanceof UpgradeScreen);
		assertTrue(game.assetManager.isFinished());
		assertTrue(game.assetManager.isLoaded("explosion.pfx") && game.assetManager.isLoaded("gold.mp3"));
		assertSame(game.assetManager.get("flat/skin.json"), game.skin);
	}

	@Test
	void upgradeScreenShowsTheGoldAndTogglesDebugLines() throws Throwable {
		gl(() -> {
			UpgradeScreen screen = new UpgradeScreen(game);
			game.gameState.setGold(42);
			game.setScreen(screen);
			assertNotNull(find(screen, "uiStage", "Total gold: 42"));
			game.gameState.setGold(43);
			game.setScreen(screen);
			step(FRAME);
			assertNotNull(find(screen, "uiStage", "Total gold: 43"));

			Table table = field(screen, "uiTable");
			click(find(screen, "uiStage", "ON/OFF"));
			assertTrue(table.getDebug());
			click(find(screen, "uiStage", "ON/OFF"));
			assertFalse(table.getDebug());
		});
	}

	@Test
	void startGameOpensAPlaneScreen() throws Throwable {
		gl(() -> {
			UpgradeScreen screen = new UpgradeScreen(game);
			game.setScreen(screen);
			step(FRAME);
			click(find(screen, "uiStage", "Start game"));
			assertTrue(game.getScreen() instanceof PlaneScreen);
		});
	}

	@Test
	void planeFliesToThePointerAndStaysInTheView() throws Throwable {
		gl(() -> {
			PlayerPlane player = field(play(), "player");
			pointAt(465, 13);
			// From x 150 the expected value is 150 + 145 = 295 after these 30 frames.
			step(0.5f);
			// the first frame turns it toward the pointer, the next 29 move it at 300
			assertEquals(150 + 300 * 29 / 60f, player.getX(), 0.5f);
			step(1);
			// It settles at 450, 15 left of the pointer's 465, then stops, as the 0.1 s check
			// shows.
			assertEquals(450, player.getX(), 3);
			float x = player.getX();
			step(0.1f);
			assertEquals(x, player.getX());

			// Pointing far outside the view clamps the plane to y 0 below and to 600 minus its
			// height above.
			pointAt(465, -300);
			step(0.2f);
			assertEquals(0, player.getY());
			player.setY(560);
			pointAt(465, 900);
			step(0.2f);
			assertEquals(600 - player.getHeight(), player.getY());
		});
	}

	@Test
	void planeShootsRightAndShotsAreDroppedPast850() throws Throwable {
		gl(() -> {
			PlaneScreen screen = play();
			// 0.7 s is 42 frames with no shot; by 48 frames the first one exists.
			step(0.7f);
			assertTrue(screen.projectileList.isEmpty());
			step(0.1f);
			assertEquals(1, screen.projectileList.size());
			PhysicsActor shot = screen.projectileList.get(0);
			float x = shot.getX();
			step(0.5f);
			// 150 in 30 frames is 300 per second, 5 per frame, so the shot is dropped on the first
			// frame past 850, at most 855.
			assertEquals(x + 150, shot.getX(), 0.5f);
			for (int i = 0; i < 600 && shot.getStage() != null; i++) {
				step(FRAME);
			}
			assertFalse(screen.projectileList.contains(shot));
			assertTrue(shot.getX() > 850 && shot.getX() <= 855, "dropped at " + shot.getX());
		});
	}

	@Test
	void enemiesSpawnEvery1_5SecondsAt900EachFaster() throws Throwable {
		gl(() -> {
			PlaneScreen screen = play();
			step(1.45f);
			assertTrue(((List<?>) field(screen, "enemyList")).isEmpty());
			PhysicsActor first = nextEnemy(screen);
			assertEquals(900, first.getX());
			step(FRAME);
			// One frame's travel times 60 gives the speed: 260 for the first enemy.
			assertEquals(260, (900 - first.getX()) * 60, 0.1f);

			step(1.4f);
			PhysicsActor second = nextEnemy(screen);
			assertEquals(900, second.getX());
			// Distance over 260 is the first enemy's age: the 1.5 s interval plus the frame
			// stepped after it spawned, within two frames.
			assertEquals(1.5f + FRAME, (900 - first.getX()) / 260, 2 * FRAME);
			step(FRAME);
			assertEquals(270, (900 - second.getX()) * 60, 0.1f);
		});
	}

	@Test
	void shotEnemiesDropCoinsThatRaiseTheScore() throws Throwable {
		gl(() -> {
			PlaneScreen screen = play();
			List<PhysicsActor> enemies = field(screen, "enemyList");
			List<PhysicsActor> coins = field(screen, "starList");
			PhysicsActor enemy = nextEnemy(screen);
			step(0.5f);
			// A shot is placed on the enemy directly, so the test does not wait for one to reach
			// it.
			screen.spawnProjectile(enemy.getX(), enemy.getY(), 0, 0);
			PhysicsActor shot = screen.projectileList.get(screen.projectileList.size() - 1);
			step(FRAME);
			assertFalse(enemies.contains(enemy) || screen.projectileList.contains(shot));
			assertNull(enemy.getStage());
			assertTrue(coins.size() >= 3 && coins.size() <= 5, coins.size() + " coins");

			PlayerPlane player = field(screen, "player");
			PhysicsActor coin = coins.get(0);
			// Moving a coin onto the plane collects it within one frame, and the score label reads
			// 1.
			coin.setPosition(player.getX(), player.getY());
			step(FRAME);
			assertFalse(coins.contains(coin));
			assertNotNull(find(screen, "mainStage", "Score: 1"));
		});
	}

	@Test
	void clickRaisesTheShieldWhenCharged() throws Throwable {
		gl(() -> {
			PlaneScreen screen = play();
			PlayerPlane player = field(screen, "player");
			// A touch goes straight to the captured processor, not through an actor, so any spot
			// works.
			processor.touchDown(400, 300, 0, Input.Buttons.LEFT);
			assertTrue(player.isShieldActive && player.shieldEffect.isVisible());
			assertEquals(0, player.shieldCharge);
			// an enemy that hits the raised shield blows up without doing damage
			PhysicsActor enemy = nextEnemy(screen);
			enemy.setPosition(player.getX(), player.getY());
			step(FRAME);
			assertNull(enemy.getStage());
			assertEquals(100, player.hp);
			step(2);
			assertEquals(0, player.shieldCharge);
			// the shield drops at 3.7 s and the charge refills at 20 per second from then
			step(1.2f);
			assertFalse(player.isShieldActive || player.shieldEffect.isVisible());
			assertEquals(20, player.shieldCharge, 1);

			float charge = player.shieldCharge;
			// About 20 charge is too little for a second shield: the touch changes neither the
			// flag nor the charge.
			processor.touchDown(400, 300, 0, Input.Buttons.LEFT);
			assertFalse(player.isShieldActive);
			assertEquals(charge, player.shieldCharge);
		});
	}

	@Test
	void thirdHitEndsTheRoundAndOkCreditsTheGold() throws Throwable {
		gl(() -> {
			game.gameState.setGold(10);
			PlaneScreen screen = play();
			PlayerPlane player = field(screen, "player");
			PhysicsActor enemy = nextEnemy(screen);
			step(0.5f);
			screen.spawnProjectile(enemy.getX(), enemy.getY(), 0, 0);
			step(FRAME);
			List<PhysicsActor> coins = field(screen, "starList");
			coins.get(0).setPosition(player.getX(), player.getY());
			step(FRAME);

			// Each hit costs 34 hp: 100 to 66, 32, then -2.
			for (float hp : new float[] { 66, 32, -2 }) {
				nextEnemy(screen).setPosition(player.getX(), player.getY());
				step(FRAME);
				assertEquals(hp, player.hp);
			}
			// The frame after the third hit removes the plane and shows the gold earned.
			step(FRAME);
			assertNull(player.getStage());
			assertNotNull(find(screen, "uiStage", "You gained 1 gold"));
			// the removed plane takes no more coins
			coins.get(0).setPosition(player.getX(), player.getY());
			step(1);
			assertEquals(10, game.gameState.getGold());

			click(find(screen, "uiStage", "Ok.."));
			// Clicking Ok adds the round's gold, 10 + 1, and returns to the upgrade screen showing
			// the total.
			assertEquals(11, game.gameState.getGold());
			assertTrue(game.getScreen() instanceof UpgradeScreen);
			assertNotNull(find(game.getScreen(), "uiStage", "Total gold: 11"));
		});
	}

	@Test
	void ellipseBoundariesOverlapAsDrawnUnderScale() {
		BaseActor a = new BaseActor();
		BaseActor b = new BaseActor();
		a.setSize(20, 20);
		b.setSize(20, 20);
		b.setPosition(17, 17);
		// As rectangles, 0–20 and 17–37 share a 3×3 corner.
		assertTrue(a.overlaps(b, false));
		a.setEllipseBoundary();
		b.setEllipseBoundary();
		// Along the diagonal, a's polygon reaches no further than about 17.07 and b's starts no
		// nearer than about 19.93, so they miss.
		assertFalse(a.overlaps(b, false));

		b.setPosition(30, 0);
		assertFalse(a.overlaps(b, false));
		a.setOriginCenter();
		a.setScale(2.4f);
		// Scaled 2.4 about its centre, the radius becomes 24, and the vertex at angle 0 reaches x
		// 34, inside b's ellipse.
		assertTrue(a.overlaps(b, false));
	}

	@Test
	void parallaxLayersWrapBehindTheirPartner() throws Throwable {
		gl(() -> {
			ParallaxBackground background = new ParallaxBackground(game);
			for (int i = 0; i < 30 * 60; i++) {
				background.act(FRAME);
			}
			for (int i = 0; i < 18; i += 2) {
				// Children come in 9 pairs; each pair sits 1024 apart, with the leftmost between
				// -1024 and 0.
				float x0 = background.getChildren().get(i).getX();
				float x1 = background.getChildren().get(i + 1).getX();
				assertEquals(1024, Math.abs(x0 - x1), 0.5f);
				assertTrue(Math.min(x0, x1) >= -1024 && Math.min(x0, x1) <= 0);
			}
		});
	}

	@Test
	void decelerationStopsAtZero() {
		PhysicsActor coin = new PhysicsActor();
		coin.setVelocityXY(100, 0);
		coin.setDeceleration(760);
		coin.act(0.1f);
		assertEquals(2.4f, coin.getX(), 0.001f);
		// The later steps, one as long as 1 s, add no movement once the speed has reached 0.
		coin.act(0.1f);
		coin.act(1);
		assertEquals(2.4f, coin.getX(), 0.001f);
	}
}
