/*
 * Requests a token off the main thread. doInBackground reads the stored login email and password
 * from the "Login Email" preferences, decodes both with MultiEncryptor and passes them to
 * VSaaS_JSON_API.JWT_Auth_Two. The result is stored in the static token field, which every
 * instance shares. It is then given to the listener in onPostExecute on the main thread, so
 * setAuthListener must be called before the task finishes for the callback to fire.
 */
package com.tutk.P2PCam264.vtech;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.tutk.P2PCam264.DELUX.MultiEncryptor;

import general.VSaaS_JSON_API;

public class JWT_Auth_Task extends AsyncTask<Context, Integer, String> {

    AuthListener mAuthListener;

    static String token;

    Context context;

    @Override
    protected String doInBackground(Context... params) {
        Log.i("Ansel", "JWT_Auth doInBackground() ");
        context = params[0];
        SharedPreferences prefs = context.getSharedPreferences("Login Email", Context.MODE_PRIVATE);
        String Email = prefs.getString("loginEmail", "");
        String Pwd = prefs.getString("loginPwd", "");
        token = VSaaS_JSON_API.JWT_Auth_Two(MultiEncryptor.decode(Email), MultiEncryptor.decode(Pwd));
        Log.i("Ansel", "JWT_Auth_Task  token received: " + (token != null));
        return token;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (mAuthListener != null) {
            mAuthListener.AuthCallback(result);
        }
    }

    public void setAuthListener(AuthListener listener) {
        mAuthListener = listener;
    }


    public interface AuthListener {

        void AuthCallback(String token);
    }
}
