/*
 * Feeds a grid with one thumbnail per asset path. The list given to the constructor sets the item
 * count, and getView loads each image from the app's assets into a recycled grid_item cell through
 * Picasso. Both list fields are static and hold the same list object, so building a new adapter
 * changes what every instance shows.
 */
package com.valtefen.kuberamantras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CusromAdpt extends BaseAdapter {
	
	Context mcontext;
	LayoutInflater inflater;
	 static ArrayList<String> itemList = new ArrayList<String>();
	 static ArrayList<String> assetPaths = new ArrayList<String>();
	 String applicationname;
	 File[] listFile;
	 int stageWidth;
	    final int THUMBSIZE = 110;
		public CusromAdpt(Context context)
		    {
		    	 mcontext = context;
		    }
		 /**
		  * w is the stage width in pixels, and getView derives every thumbnail size from it.
		  */
		 public CusromAdpt(Context context, ArrayList<String> assetPath,int w) 
		    {
			  inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		       
		       mcontext = context;
		       assetPaths = assetPath;
		    	itemList = assetPath;
		    	 
		        stageWidth = w;
		        
		    }
		 @Override
		    public int getCount() {
		    	
		        return itemList.size();
		        
		    }
		    @Override
		    public String getItem(int position) {
		        return assetPaths.get(position);
		    }

		    @Override
		    public long getItemId(int position) {
		        return position;
		    }

		 /**
		  * Keeps the image view of a recycled cell in the view's tag, so findViewById runs only
		  * when a cell is first inflated.
		  */
		 class ViewHolder {
		        ImageView imageview;
		    }
			@Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        ViewHolder holder;
		        View view = convertView;
		        if (convertView == null) {
		            holder = new ViewHolder();
		                view = inflater.inflate(R.layout.grid_item, null);
		                    holder.imageview=(ImageView)view.findViewById(R.id.roundedImageView);
		                view.setTag(holder);
		        } else {
		            holder = (ViewHolder)view.getTag();
	        	}
		        // Picasso shows mask_3 until the asset image is decoded, and loading into a
		        // recycled view replaces that view's earlier request. For w = 720, each thumbnail
		        // is resized to 240 by 360 pixels.
		        Picasso.with(mcontext).load("file:///android_asset/"+assetPaths.get(position)).resize(stageWidth/3, stageWidth/2).noFade().placeholder(R.drawable.mask_3).into(holder.imageview);

		        return view;
		    }
		    private Bitmap getBitmapFromAssets(String assetpath) {
		    	
		    	InputStream stream = null;
				try {
					stream = mcontext.getAssets().open(assetpath);
				} catch (IOException e) {
					e.printStackTrace();
				}
		

		    	Bitmap bitmap = BitmapFactory.decodeStream(stream);

				return bitmap;
		    	}
		 
		 }
