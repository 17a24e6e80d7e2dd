/*
 * Holds public static fields and lists that any class in the process can read and write. The class
 * declares no methods, so each value keeps whatever was last assigned until the process ends.
 */
package com.valtefen.kuberamantras;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.net.Uri;

import java.util.ArrayList;

public class Utils {

	public static boolean gallery = false;
	public static boolean camera = false;
	public static String cam;
	public static String cameraa;
	public static String SelectedTattooName = "";
	public static String SelectedbBackgrname = "";
	public static Uri selectedPh;
	public static int selected;
	/**
	 * A final constant fixed at null; it can never be reassigned.
	 */
	public final static String TEMP_FILE_NAME = null;
	public static Uri selectphoto1;
	public static int imagePo;
	public static String imgPath;
	public static Path mPath;
	public static int h;
	public static int g;
	public static int s;
	public static int w;
	public static int h1;
	/**
	 * Static Bitmap references keep their bitmaps reachable, so that memory is not reclaimed while
	 * a field still points at one.
	 */
	protected static Bitmap bits;
	public static Bitmap finalbitmap;
	public static Uri selectedImageUri;
	public static Float den;
	public static byte[] byst;
	public static int i = 0;
	public static Uri image;
	public static int ii = 0;
	public static int se;
	public static String pth;
	public static int noofImage;
	public static String[] buckname;
	public static int AllP;
	public static Bitmap result;
	public static String buckname1;
	public static int counter;
	public static Bitmap bm;
	public static int[] imgPo;
	public static boolean isMaxSelect = false;
	public static boolean isMinSelect = false;
	public static boolean isMultiSelect = false;
	public static Bitmap savebits;

	public static int j = 0;
	/**
	 * Created once when the class loads; every caller adds to and removes from the same shared
	 * list.
	 */
	public static ArrayList<String> path = new ArrayList<String>();
	public static int positions = 0;
	public static int[] buckedid;
	public static ArrayList<Integer> seekbar_progress = new ArrayList<Integer>();
	public static Bitmap bitImg;
	public static int totalimg;

	public static ArrayList<Uri> uri = new ArrayList<Uri>();
	public static int position1;
	public static int positiomn1;
	public static int view_id = 0;
	public static int position;
}
