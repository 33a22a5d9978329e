/*
 * Bridges the game to a native library through JNI: every game action is a native method, and
 * these Java methods feed it resources, input, timing and textures. The constructor runs a fixed
 * setup order of product state, file path, data, instance configuration, dimensions, sprite
 * sheets, fonts, first load and view setup. update advances the native frame and reads back a
 * frame command array that can trigger a one-time store font and sprite load. render passes GL
 * texture names before the native draw.
 */
package com.calreza.CatBasket.android;

import android.view.MotionEvent;

import com.calreza.CatBasket.android.free.R;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class MainView implements IView {
	static {
		// The library must be loaded before any native method below is called, which this static
		// block ensures at class load.
		System.loadLibrary("ndksetup");
	}
	
	private boolean storeLoaded = false;

	public MainView() {
		updateProduct(true, false, false);
		setFilePath(ViewManager.getInstance().gameData.context.getFilesDir().getAbsolutePath());
		basicLoadData();
		configureInstance();
		updateDimensions();
		// Each raw resource is read whole into a string in its own try block, so a failing
		// resource is only logged and the remaining setup still runs.
		try {
			InputStream in_s = ViewManager.getInstance().gameData.context.getResources().openRawResource(R.raw.main_texture2x);
			byte[] b = new byte[in_s.available()];
			in_s.read(b);
			addSpritesXML(new String(b));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			InputStream in_s = ViewManager.getInstance().gameData.context.getResources().openRawResource(R.raw.special_texture);
			byte[] b = new byte[in_s.available()];
			in_s.read(b);
			addSpritesXML(new String(b));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Lookups 0 and 2 are built after both sprite XML sheets are added; lookup 1 waits for the
		// store load in update.
		buildSpriteLookup(0);
		buildSpriteLookup(2);
		try {
			InputStream in_s = ViewManager.getInstance().gameData.context.getResources().openRawResource(R.raw.gamefont);
			byte[] b = new byte[in_s.available()];
			in_s.read(b);
			bitmapFontFromString(new String(b), 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The game font is made after the font text for type 2 has been passed in.
		makeGameFont(ViewManager.getInstance().gameData.gameFontConfig);
		
		firstLoad();
		
		setupView();
	}
	
	@Override
	public void resetView() {
	}
	
	@Override
	public void update(float dtime) {
		frameUpdate(dtime);
		ViewManager.getInstance().gameData.initFrameSettings();
		// Frame settings are reset and then filled by the native side after frameUpdate, so they
		// reflect this frame.
		getFrameOptions(ViewManager.getInstance().gameData.frameSettings);

		// Command values 2 and 22 both need the store font and sprite lookup 1, loaded once and
		// remembered in storeLoaded.
		if (ViewManager.getInstance().gameData.frameSettings[GameShared.SOUND_COUNT + GameShared.FRAME_COMMAND] == 2
				|| ViewManager.getInstance().gameData.frameSettings[GameShared.SOUND_COUNT + GameShared.FRAME_COMMAND] == 22) {
			if (storeLoaded == false) {
				try {
					InputStream in_s = ViewManager.getInstance().gameData.context.getResources().openRawResource(R.raw.storefont);
					byte[] b = new byte[in_s.available()];
					in_s.read(b);
					bitmapFontFromString(new String(b), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				buildSpriteLookup(1);
				storeLoaded = true;
			}
			// 22 calls storeTextureAvailable, while 2 calls storeViewAvailable.
			if (ViewManager.getInstance().gameData.frameSettings[GameShared.SOUND_COUNT + GameShared.FRAME_COMMAND] == 22) {
				storeTextureAvailable();
			} else {
				storeViewAvailable();
			}
			// Clearing the command slot makes each store command act once.
			ViewManager.getInstance().gameData.frameSettings[GameShared.SOUND_COUNT + GameShared.FRAME_COMMAND] = 0;
		}	
	}
	
	@Override
	public void render(GL10 gl) {
		// -1 is passed while the store assets are not loaded or no store texture exists.
		int storeTextureName = -1;
		if (storeLoaded == true && ViewManager.getInstance().gameData.storeTexture != null) {
			storeTextureName = ViewManager.getInstance().gameData.storeTexture.name;
		}
		setTextures(ViewManager.getInstance().gameData.mainTexture.name,
				ViewManager.getInstance().gameData.specialTexture.name,
				storeTextureName,
				ViewManager.getInstance().gameData.mainTexture.textureMatrixScale);
		frameRender();
	}
	
	@Override
	public void updateDimensions() {
		setViewSize(ViewManager.getInstance().gameData.screenMaxX,
				ViewManager.getInstance().gameData.screenMaxY,
				ViewManager.getInstance().gameData.screenFactor,
				ViewManager.getInstance().gameData.screenLeft,
				ViewManager.getInstance().gameData.screenBottom);
	}

	@Override
	public void shake() {
	}

	@Override
	public boolean goBack() {
		// This sends a command on to the underlying code
		return backPressed();
	}
	
	public void returnFromBackground() {
		nativeReturnFromBackground();
	}

	public void updateProduct(boolean status, boolean removePurchaseAvailable, boolean fullVersion) {
		// Only status, removePurchaseAvailable and the earned coins come from callers or game
		// data; every other argument is fixed.
		nativeUpdateProduct(status, removePurchaseAvailable, false, false, true, false, false, 0,
				ViewManager.getInstance().gameData.earnedCoins);
	}

	@Override
	public boolean getMenu() {
		return false;
	}

	@Override
	public void noLongerActive() {	
	}

	@Override
	public boolean touchEvent(CachedTouchEvent event) {
		// Maps each cached touch action to its native call with the event's game coordinates;
		// other actions are ignored but still return true.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchedAt(event.location.x, event.location.y);
			break;
		case MotionEvent.ACTION_UP:
			touchEndedAt(event.location.x, event.location.y);
			break;
		case MotionEvent.ACTION_MOVE:
			touchMovedTo(event.location.x, event.location.y);
			break;
		case MotionEvent.ACTION_CANCEL:
			touchAborted(event.location.x, event.location.y);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void accelerometer(Vec3 acceleration) {
		// Unpacks the vector for the native three-float overload.
		accelerometer(acceleration.x, acceleration.y, acceleration.z);
	}

	public native void startIAPProcess(int productId);
	public native void endIAPProcess(int productId);
	public native void refreshTilt();
	public native void setIAPPriceString(int productId, String priceString);
	private native void configureInstance();
	private native void accelerometer(float x, float y, float z);
	private native void touchedAt(float x, float y);
	private native void touchEndedAt(float x, float y);
	private native void touchMovedTo(float x, float y);
	private native void touchAborted(float x, float y);
	private native void basicLoadData();
	private native void setViewSize(float width, float height, float screenScaling, float xLeftDelta, float yBottomDelta);
	private native void nativeUpdateProduct(boolean isProductAvailable, boolean isRemovePurchaseAvailable, boolean purchaseInProgress,
			boolean adsDelay, boolean isSlideshow, boolean isVideo, boolean showVideoAd, int adClickQuota, int earnedCredits);
	private native void setupView();
	private native void firstLoad();
	private native void addSpritesXML(String xmlText);
	private native void buildSpriteLookup(int type);
	private native void bitmapFontFromString(String xmlText, int type);
	private native void makeGameFont(float[] gameFontConfig);
	private native void frameUpdate(float dtime);
	private native void frameRender();
	private native void setTextures(int mainName, int specialName, int storeName, float textureMatrixScale);
	private native boolean needStoreTexture();
	private native void getFrameOptions(int[] frameData);
	private native void storeViewAvailable();
	private native void storeTextureAvailable();
	private native boolean backPressed();
	private native void nativeReturnFromBackground();
	private native void setFilePath(String filePath);
	private native void saveData();

	public void saveState() {
		saveData();
	}
}
