/*
 * Full-screen activity that shows one image of an incident in a zoomable view. It reads the
 * incident id and image index from the launch intent's extras, each defaulting to 0 when extras
 * are absent, and loads the incident from the application's DataManager. It shows an image already
 * in memory when the incident has one, otherwise it loads the image URL through ImageLoader.
 * onCreate must find the view in loadItems before loadData uses it.
 */
package com.syvinix.civitas.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvinix.civitas.database.DataManager;
import com.syvinix.civitas.objects.Incidencia;
import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;

public class ZoomImage extends Activity {
	
	private App app;
	private DataManager db;
	
	private Incidencia item;
	private ImageLoader loader;
	private TouchImageView imagen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_image);
		
		app = (App)getApplication();
		db = app.getDataManager();

		item = db.getIncidenciaById(getId());

		loader = ImageLoader.getInstance();
		
		loadItems();
		loadData();			
	}
	
	public void loadItems(){
		imagen = (TouchImageView)findViewById(R.id.img_detalle_incidencia_zoom);
	}

	public void loadData(){
		Bitmap b;
		if ((b = item.getImage(getImgNumber())) != null)
			imagen.setImageBitmap(b);
		else 
			loader.displayImage(item.getUrlImage(getImgNumber()), imagen);
	}
	
	public int getId(){
		Bundle extras = getIntent().getExtras();
		return (extras!=null?extras.getInt("idIncidencia"):0);
	}

	public int getImgNumber(){
		Bundle extras = getIntent().getExtras();
		return (extras!=null?extras.getInt("IMGnum"):0);
	}	

}
