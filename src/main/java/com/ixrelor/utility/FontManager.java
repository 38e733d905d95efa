/*
 * Loads bundled font files from the app's assets as Typeface objects through one lazily created
 * shared instance. Each getter builds a fresh Typeface from its file on every call and stores it
 * in the instance field. The field therefore holds whichever font was requested last.
 */
package com.ixrelor.utility;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
	Typeface typeface;
	private static FontManager fontManager;
	private  FontManager(){
		
	}
	/**
	 * The instance is created on the first call and reused afterwards. The private constructor
	 * makes this the only way to obtain one.
	 */
	public static FontManager getinstance(){
		if(fontManager==null){
			fontManager=new FontManager();
		}
		return fontManager;
	}
	public Typeface getParkFont(Context context){
		// Asset paths are relative to the assets root and must match the file names exactly,
		// including case, as in Pakt.TTF versus Roboto-Light.ttf.
		typeface=Typeface.createFromAsset(context.getAssets(), "font/Pakt.TTF");
		return typeface;
	}
	public Typeface getParkBoldFont(Context context){
		typeface=Typeface.createFromAsset(context.getAssets(), "font/Pakt_Black.TTF");
		return typeface;
	}
	public Typeface getHelvaticaRegularFont(Context context){
		typeface=Typeface.createFromAsset(context.getAssets(), "font/HELVATICA_REGULAR.TTF");
		return typeface;
	}
	public Typeface getHelvaticaBoldFont(Context context){
		typeface=Typeface.createFromAsset(context.getAssets(), "font/HELVATICA_BOLD.TTF");
		return typeface;
	}
	public Typeface getRobotoLightFont(Context context){
		typeface=Typeface.createFromAsset(context.getAssets(), "font/Roboto-Light.ttf");
		return typeface;
	}
	public Typeface getRobotoBoldFont(Context context){
		typeface=Typeface.createFromAsset(context.getAssets(), "font/Roboto-Bold.ttf");
		return typeface;
	}
	public Typeface getRobotoCondensedFont(Context context){
		typeface=Typeface.createFromAsset(context.getAssets(), "font/Roboto-Condensed.ttf");
		return typeface;
	}
	public Typeface getRobotoRegularFont(Context context){
		typeface=Typeface.createFromAsset(context.getAssets(), "font/Roboto-Regular.ttf");
		return typeface;
	}
	public Typeface getRobotoMediumFont(Context context){
		typeface=Typeface.createFromAsset(context.getAssets(), "font/Roboto-Medium.ttf");
		return typeface;
	}
	public Typeface getRobotoBlackFont(Context context){
		typeface=Typeface.createFromAsset(context.getAssets(), "font/Roboto-Black.ttf");
		return typeface;
	}
}
