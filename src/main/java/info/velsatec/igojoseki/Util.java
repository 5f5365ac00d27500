/*
 * Streams the bundled joseki.dat asset one line at a time and deep-copies point lists. openFile
 * must run before readLine, which otherwise returns null; closeFile releases the shared static
 * stream.
 */
package info.velsatec.igojoseki;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

public class Util {
	private static InputStream josekiStream=null;
	private static AssetManager assetManager;
	
	private Util(){
		
	}
	
	static void openFile(Context context){
		assetManager = context.getAssets();
		try {
			josekiStream = assetManager.open("joseki.dat");
		} catch (Exception e) {
		}
	}
	
	static void closeFile(){
		try{
			josekiStream.close();
		}catch(Exception e){}
	}
	
	/**
	 * Reads the next line (one joseki) of joseki.dat; null at the end, or when the file could not be opened.
	 */
	static String readLine(){
		if(josekiStream == null) return null;
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		try{
			int c = josekiStream.read();
			// Null only when no byte remains; a last line lacking a newline is still returned.
			if(c == -1) return null;
			while(c != -1 && c != '\n'){
				// Dropping carriage returns makes CRLF lines read like LF ones.
				if(c != '\r') line.write(c);
				c = josekiStream.read();
			}
			return line.toString("UTF-8");
		}catch(Exception e){
			return null;
		}
	}
	
	
	static Vector clonePoint(Vector v){
		Vector vc = new Vector();
		for(int i=0;i<v.size();i++){
			Point p = (Point)v.elementAt(i);
			// New points, so editing the copy leaves the originals unchanged.
			Point cp = new Point(p.x,p.y);
			vc.addElement(cp);
		}
		return vc;
	}
	
}
