/*
 * Holds one shared Google Play services client for the Drive API with file scope, reached through
 * getInstance. getInstance returns null until init has run, because init both builds the client
 * and registers this object as the instance. connect and getClient then use that client, and
 * enableAutoManage ties connection handling to the given activity.
 */
package cat.app.lordofriddles;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

public class MyGoogleApiClient {
	
    GoogleApiClient mGoogleApiClient;
    Context context;
	
    private static MyGoogleApiClient mInstance = null;
    
    public static MyGoogleApiClient getInstance(){
        return mInstance;
    }
    
    public void init(AppCompatActivity activity, Context context, GoogleApiClient.OnConnectionFailedListener listener, GoogleApiClient.ConnectionCallbacks callbacks){
    	
    	this.context = context;
    	
    	// Client per il servizio Drive
    	mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(callbacks)
    	        .enableAutoManage(activity, listener)
    	        .addApi(Drive.API)
    	        .addScope(Drive.SCOPE_FILE)
    	        .build();
    	
    	// Each init call replaces the shared instance with this object.
    	mInstance = this;
    	
    }
    
    
    public GoogleApiClient getClient(){
    	return mGoogleApiClient;
    }
    
    public void connect(){
    	mGoogleApiClient.connect();
    }
}
