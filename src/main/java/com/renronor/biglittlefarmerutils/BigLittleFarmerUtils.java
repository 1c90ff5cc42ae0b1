/*
 * Bridges a Unity game to Android email. sendEmail writes log text to a temporary file, builds an
 * ACTION_SEND intent with a subject, a recipient, a body and an optional attachment, and launches
 * a chooser under request code 123. onActivityResult reports back to the Unity object named
 * "Unity" through its EmailSendCallback method. getFileDataAtPath reads a file from the app's
 * private storage into one string.
 */
package com.renronor.biglittlefarmerutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class BigLittleFarmerUtils extends UnityPlayerActivity {
	
	final String TAG = "MainActivity";
	/**
	 * Set on each sendEmail call from the current Unity activity, then used for the temp file
	 * location and the FileProvider lookup.
	 */
	static Context appContext;
	
	private static BigLittleFarmerUtils _instance;
	
	
	
	
	  /**
	   * Lines are joined without separators, so "a\nb" comes back as "ab"; any read failure
	   * returns the empty string.
	   */
	  private String getFileDataAtPath(String path)
	    {

	        FileInputStream fIn;
	        String actualData="";

	        try {
	            fIn = openFileInput(path);
	            BufferedReader reader = new BufferedReader
	                    (new InputStreamReader(fIn));

	            StringBuffer data = new StringBuffer();
	            String temp = reader.readLine();

	            while(temp != null)
	            {
	                data.append(temp);
	                temp = reader.readLine();
	            }

	            actualData = data.toString();

	        } catch (Exception e) {

	            e.printStackTrace();
	        }
	        return actualData;
	    }
	    
	public static BigLittleFarmerUtils instance()
	{
		
		if (_instance== null)
		{
			Log.d("ELEmailController","Instance() _instance = NULL");
			_instance = new BigLittleFarmerUtils();
			Log.d("ELEmailController","Instance() BigLittleFarmerUtils Successfull");
		}
		
		return _instance;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
		  super.onActivityResult(requestCode, resultCode, data);

		  // Only the request code is tested and resultCode is not read, so every return from the
		  // chooser with code 123 sends EmailSuccess.
		  if (requestCode == 123) // The request code for the Email operation chosen!!
		  {
		    // Returning from the email chooser

			  Log.d(TAG,"Email Operation");
			  UnityPlayer.UnitySendMessage("Unity", "EmailSendCallback", "EmailSuccess");
		  }
		  else
		  {
			  Log.d(TAG,"not Email Operation");
			  UnityPlayer.UnitySendMessage("Unity", "EmailSendCallback", "EmailFailure");
			  
			  
		  }
		}

	
	public void sendEmail(String emailSubjectAndTo, String body, String logData, String isAttachment)
	{
		
		
		
		   appContext = UnityPlayer.currentActivity.getApplicationContext();
		   Log.d("ELEmailController","openEmailDialogWithAttachment::IsAttachment::" + isAttachment);
		   
		   
		   File attachmentFile = null;
		   
		   try{
			   
		   	
			   Log.d("ELEmailController","openEmailDialogWithAttachment::storage path::" + logData);
		   
	   		FileOutputStream stream = null;  
	    	OutputStreamWriter streamWriter=null;
	    	
	    	
	    	 // Creates a uniquely named logs*.txt in the external cache directory; if writing
	    	 // fails after this, the file still exists and can still be attached.
	    	 attachmentFile= File.createTempFile("logs", ".txt",appContext.getExternalCacheDir());
	    	 
	    	 stream = new FileOutputStream(attachmentFile);  
	    	 streamWriter = new OutputStreamWriter(stream);   //place that data into our text file
	        
	    	 
	    	 streamWriter.append(logData);
	    	   
	    	   
	    	   streamWriter.close();  
	    	   stream.flush(); 
	    	  
	    	   stream.close();
	   	}
	   	catch (Exception e)
	   	{
	   		Log.d("ELEmailController","File creation Failed");
	   	}
		   

	    		    	
	     // Expected format: "subject;recipient"
	     String[] emailArray = emailSubjectAndTo.split(";");

		
		 Intent sendIntent = new Intent(Intent.ACTION_SEND);
		 
		 sendIntent.setType("message/rfc822");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailArray[0]);
		 // The match is case-sensitive, so only exactly "T" attaches; the authority must match a
		 // FileProvider declared for the app or getUriForFile throws.
		 if(isAttachment.equals("T") && attachmentFile != null)
		 {
			Uri uri = FileProvider.getUriForFile(appContext, "com.renronor.biglittlefarmerutils.fileprovider", attachmentFile);
		    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		 }
		 // Lets the chosen app read the attachment's content URI.
		 sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    sendIntent.putExtra(Intent.EXTRA_EMAIL,new String[] { emailArray[1] });
		    sendIntent.putExtra(Intent.EXTRA_TEXT,body);

		    
		    
		    // Start the activity for the response !!
		    UnityPlayer.currentActivity.startActivityForResult(Intent.createChooser(sendIntent, "LBF2"), 123);
	}

}
