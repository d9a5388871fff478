/*
 * Robolectric tests of GameRenderer, the object the engine calls for sound, music, text textures,
 * images, asset offsets, vibration and account data. Most tests bring the game up with
 * Game.intoGame and take the renderer from GameView.mInstance; two build a bare GameRenderer
 * instead. Each test drives renderer methods directly and reads the result from Game.engineCalls,
 * Game.glCalls, shadows of Android services, or private renderer fields read by reflection. The
 * soundAllow test puts GameRenderer.mSoundAllow back to true when it ends, and the sound-effect
 * test clears ShadowAssetSoundPool.calls before its own calls.
 */
package cn.galtatro.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Vibrator;

import cn.dralevik.cos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class GameRendererTest {
	@Test
	public void glThreadCreatesResizesAndRendersAtAboutThirtyFramesASecond() throws Exception {
		// Bringing the game up must pass, in this order, a release, the APK, files, cache and
		// external storage paths, language 0 for the default locale, and then the start call.
		Game.intoGame();
		GameRenderer renderer = GameView.mInstance.mGR;
		Context context = GameView.mInstance.getContext();
		List<String> calls = Game.engineCalls();
		// The engine log may hold earlier calls, so only the part from the first releaseGame
		// onward is compared.
		assertEquals(List.of("releaseGame", "setApkFile " + context.getApplicationInfo().sourceDir,
				"setFilesDir " + context.getFilesDir(), "setCacheDir " + context.getCacheDir(),
				"setSDCardDir " + android.os.Environment.getExternalStorageDirectory(), "setLanguage 0", "initGame"),
				calls.subList(calls.indexOf("releaseGame"), calls.size()));
		// A positive id means the asset loaded; a failed load returns -1, as the sound test shows.
		assertTrue(renderer.loadSound("simhei.ttf") > 0);

		// The surface size reaches the engine unchanged as resizeWindow.
		renderer.onSurfaceChanged(Game.gl, 800, 480);
		assertTrue(Game.engineCalls().contains("resizeWindow 800 480"));
		long start = System.currentTimeMillis();
		for (int i = 0; i < 4; i++) {
			renderer.onDrawFrame(Game.gl);
		}
		// The lower bound lets the first frame go without waiting, so four frames need only three
		// gaps of 33 ms, which is at least 99 ms.
		assertTrue(System.currentTimeMillis() - start >= 3 * 33);
		// Each onDrawFrame renders exactly one engine frame.
		assertEquals(4, Game.engineCalls().stream().filter("renderFrame"::equals).count());
	}

	@Test
	public void languageIsChineseForTheCountryCnOnly() throws Exception {
		Context context = Game.context();
		// Only the country decides the language: zh-rCN and en-rCN count as Chinese, zh-rTW does
		// not.
		for (String[] locale : new String[][] { { "zh-rCN", "true" }, { "en-rCN", "true" }, { "zh-rTW", "false" } }) {
			RuntimeEnvironment.setQualifiers(locale[0]);
			GameAct.initLanguage(context.getResources());
			assertEquals(locale[0], Boolean.parseBoolean(locale[1]), GameAct.IS_CHINESE);
		}
		RuntimeEnvironment.setQualifiers("zh-rCN");
		Game.intoGame();
		// With a CN locale, starting the game passes language 1 to the engine instead of 0.
		assertTrue(Game.engineCalls().contains("setLanguage 1"));
	}

	@Test
	public void soundEffectsComeFromAnAssetAndActOnTheirStream() throws Exception {
		Game.intoGame();
		GameRenderer renderer = GameView.mInstance.mGR;
		// The call list is static and shared with every pool, so it is cleared to hold only this
		// test's calls.
		ShadowAssetSoundPool.calls.clear();
		int sound = (int) renderer.loadSound("simhei.ttf");
		renderer.playSound(sound);
		renderer.setFxPitch(sound, 1.5f);
		renderer.stopSound(sound);
		renderer.playSound(sound);
		renderer.unloadSound(sound);
		// The shadow's _play returns 100 plus the sound id, so the stream for sound 1 is 101.
		int stream = 100 + sound;
		AssetFileDescriptor asset = Game.context().getAssets().openFd("simhei.ttf");
		// The load carries the asset's offset and length inside the APK, so loadSound loads
		// through the asset's file descriptor. unloadSound stops the stream before it unloads the
		// sound.
		assertEquals(List.of("load " + asset.getStartOffset() + " " + asset.getLength(), "play " + sound,
				"rate " + stream + " 1.5", "stop " + stream, "play " + sound, "stop " + stream, "unload " + sound),
				ShadowAssetSoundPool.calls);
		assertEquals(-1, renderer.loadSound("missing.ogg"));
	}

	@Test
	public void withoutASoundManagerEachSoundCallLogsAnError() throws Exception {
		// No game is started here, so the renderer has no sound manager.
		GameRenderer renderer = new GameRenderer();
		assertEquals(-1, renderer.loadSound("simhei.ttf"));
		assertFalse(renderer.loadMusic("simhei.ttf"));
		renderer.playSound(1);
		renderer.stopSound(1);
		renderer.setFxPitch(1, 1f);
		renderer.unloadSound(1);
		renderer.playMusic();
		renderer.pauseMusic();
		renderer.stopMusic();
		renderer.setMusicLoop(true);
		renderer.unloadMusic();
		// All eleven calls, the two loads among them, log one error each; the loads also return -1
		// and false.
		assertEquals(11, ShadowLog.getLogsForTag("cos").stream()
				.filter(l -> l.type == android.util.Log.ERROR && l.msg.endsWith("called with mSM equal null!")).count());
	}

	@Test
	public void musicPlaysPausesStopsLoopsAndIsReleased() throws Exception {
		// Every media source is given a 60 s duration and no preparation delay, so the shadow
		// player can prepare the asset as music.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Game.intoGame();
		GameRenderer renderer = GameView.mInstance.mGR;
		assertTrue(renderer.loadMusic("simhei.ttf"));
		// mSM is private, so it is read by reflection to reach the MediaPlayer.
		SoundManager sound = soundManager(renderer);
		MediaPlayer player = sound.mMedPlayer;
		renderer.playMusic();
		assertTrue(player.isPlaying());
		renderer.pauseMusic();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
		renderer.playMusic();
		renderer.stopMusic();
		assertFalse(player.isPlaying());
		// stopMusic leaves the player stopped at position 0, and the next playMusic still starts
		// it.
		assertEquals(0, player.getCurrentPosition());
		renderer.playMusic();
		assertTrue(player.isPlaying());
		renderer.setMusicLoop(true);
		assertTrue(player.isLooping());
		renderer.unloadMusic();
		// unloadMusic releases the player, which puts it in the END state, and clears mMedPlayer.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(null, sound.mMedPlayer);
		assertFalse(renderer.loadMusic("missing.ogg"));
	}

	private static SoundManager soundManager(GameRenderer renderer) throws Exception {
		Field field = GameRenderer.class.getDeclaredField("mSM");
		field.setAccessible(true);
		return (SoundManager) field.get(renderer);
	}

	@Test
	public void soundAllowPausesOrPlaysTheMusicOnAChangeOnly() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Game.intoGame();
		GameRenderer renderer = GameView.mInstance.mGR;
		renderer.loadMusic("simhei.ttf");
		MediaPlayer player = soundManager(renderer).mMedPlayer;
		// mSoundAllow is static and starts true here, so asking for 1 is not a change and must not
		// start the music.
		GameRenderer.mSoundAllow = true;
		renderer.setSoundAllow(1);
		assertFalse(player.isPlaying());
		renderer.setSoundAllow(0);
		assertFalse(GameRenderer.mSoundAllow);
		// Going from 0 to 1 plays the music and sets mSoundPlaying; going from 1 to 0 pauses it
		// and clears the flag.
		renderer.setSoundAllow(1);
		assertTrue(player.isPlaying());
		assertTrue(GameRenderer.mSoundPlaying);
		renderer.setSoundAllow(0);
		assertFalse(player.isPlaying());
		assertFalse(GameRenderer.mSoundPlaying);
		// A second 0 is not a change and leaves the music paused.
		renderer.setSoundAllow(0);
		assertFalse(player.isPlaying());
		// Restores the static flag for the tests that follow.
		GameRenderer.mSoundAllow = true;
	}

	@Test
	public void textQuadIsAnAlpha8BitmapOfPowerOfTwoSizesBoundToTheTexture() throws Exception {
		Game.intoGame();
		GameRenderer renderer = GameView.mInstance.mGR;
		// Three sizes check the power-of-two rounding against different text sizes.
		for (float size : new float[] { 10f, 24f, 37f }) {
			Game.glCalls.clear();
			assertTrue(renderer.genTextQuad(5, "a\nbc", size));
			// The only GL call is binding the given texture name to GL_TEXTURE_2D.
			assertEquals(List.of("glBindTexture " + GL10.GL_TEXTURE_2D + " 5"), Game.glCalls);
			int textWidth = field(renderer, "mLastTextWidth");
			int textHeight = field(renderer, "mLastTextHeight");
			int width = field(renderer, "mLastTTexWidth");
			int height = field(renderer, "mLastTTexHeight");
			// The texture side is the smallest power of two not below the text size; a text 20 px
			// wide gets 32, never 64.
			assertTrue(Integer.bitCount(width) == 1 && width >= textWidth && width < 2 * textWidth);
			assertTrue(Integer.bitCount(height) == 1 && height >= textHeight && height < 2 * textHeight);
			android.graphics.Paint paint = new android.graphics.Paint();
			paint.setTextSize(size);
			// The two lines of "a\nbc" make the height twice one line's rounded-up ascent plus its
			// rounded-up descent.
			assertEquals(2 * ((int) Math.ceil(-paint.ascent()) + (int) Math.ceil(paint.descent())), textHeight);
		}
		// no text at all still gets a texture of one pixel
		assertTrue(renderer.genTextQuad(5, "\n", 10f));
		// A text of size zero still gets a 1 by 1 texture.
		assertEquals(1, field(renderer, "mLastTTexWidth") * field(renderer, "mLastTTexHeight"));
	}

	/**
	 * Reads a private int field of the renderer by reflection.
	 */
	private static int field(GameRenderer renderer, String name) throws Exception {
		Field field = GameRenderer.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getInt(renderer);
	}

	@Test
	public void imagePixelsGoToTheEngineAndAFileThatWontDecodeIsRefused() throws Exception {
		Game.intoGame();
		GameRenderer renderer = GameView.mInstance.mGR;
		File image = new File(Game.context().getCacheDir(), "head.png");
		Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		// A 6 by 4 red PNG is written to the cache so nativeLoadImage has a file that decodes.
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(image)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(renderer.nativeLoadImage(image.getPath()));
		// The engine gets the decoded width 6 and height 4.
		assertTrue(Game.engineCalls().contains("onNativeImageLoaded 6 4 24"));

		File text = new File(Game.context().getCacheDir(), "head.txt");
		java.nio.file.Files.writeString(text.toPath(), "not an image");
		// A file that does not decode and a file that does not exist both return false.
		assertFalse(renderer.nativeLoadImage(text.getPath()));
		assertFalse(renderer.nativeLoadImage(new File(Game.context().getCacheDir(), "none.png").getPath()));
	}

	@Test
	public void assetOffsetPointsAtTheAssetInsideTheApk() throws Exception {
		Game.intoGame();
		GameRenderer renderer = GameView.mInstance.mGR;
		long offset = renderer.getAssetFileOffset("simhei.ttf");
		byte[] head = new byte[64];
		try (RandomAccessFile apk = new RandomAccessFile(Game.context().getApplicationInfo().sourceDir, "r")) {
			// Bytes at the returned offset in the APK must equal the asset's first 64 bytes, which
			// holds only when the asset is stored uncompressed.
			apk.seek(offset);
			apk.readFully(head);
		}
		byte[] asset = new byte[64];
		try (InputStream in = Game.context().getAssets().open("simhei.ttf")) {
			in.read(asset);
		}
		assertTrue(java.util.Arrays.equals(asset, head));
		assertEquals(-1, renderer.getAssetFileOffset("missing.ogg"));
	}

	@Test
	public void vibratorIsCheckedAndVibrates() throws Exception {
		Game.intoGame();
		GameRenderer renderer = GameView.mInstance.mGR;
		Vibrator vibrator = (Vibrator) Game.context().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(renderer.checkVibrator());
		// checkVibrator answers the device's current state, true by default and false once the
		// shadow says there is no vibrator.
		shadowOf(vibrator).setHasVibrator(false);
		assertFalse(renderer.checkVibrator());
		// vibrate passes the duration on even after checkVibrator has answered false.
		renderer.vibrate(250);
		assertEquals(250, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void iconClicksAreCountedFromTheIconTableOnly() throws Exception {
		GameRenderer renderer = new GameRenderer();
		renderer.OFIconClickCount(0);
		renderer.OFIconClickCount(16);
		renderer.OFIconClickCount(17);
		// Indices 0 and 16 are in the icon table and each logs one event.
		assertEquals(List.of("logEvent 背包", "logEvent 充值"),
				Game.logged("FlurryAgent"));
		// Index 17 is outside the table and logs this message under the cos tag instead.
		assertEquals("未加入记录", ShadowLog.getLogsForTag("cos").get(0).msg);
	}

	@Test
	public void engineInfoGivesThreeServerUrlsAndTheBuildsChannel() throws Exception {
		Game.intoGame();
		GameRenderer renderer = GameView.mInstance.mGR;
		String[] urls = renderer.getServerUrls().split(",");
		// The server list is three comma-separated URLs that all use the same host and port 9000.
		assertEquals(3, urls.length);
		for (String url : urls) {
			assertEquals("203.0.113.54", new URL(url).getHost());
			assertEquals(9000, new URL(url).getPort());
		}
		// The channel comes from the channel system property, given with -Dchannel when the tests
		// run.
		assertEquals(System.getProperty("channel"), renderer.getChannel());
		assertEquals(Game.context().getString(R.string.subchannel), renderer.getSubChannel());
	}
}
