/*
 * Sends HTTP requests with the Apache HttpClient and returns the response body as a string,
 * sharing one session cookie store through Constant.cookies. finalConnect is the public entry:
 * commConnect routes URLs containing /API/ to a GET and everything else to a form POST. Each
 * request uses a fresh client with 5 second connect and read timeouts, attaches the shared cookies
 * when any exist, and on HTTP 200 saves the client's cookie store back. Failures come back as
 * strings starting with error: rather than as exceptions, so callers must check that prefix.
 */
package mycom.db;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import mycom.util.Constant;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class MyHttpConnection {

	/**
	 * Posts params as a UTF-8 form body; null params sends the POST with no body. Returns the body
	 * on 200, error:<status> otherwise, and error:<message> on any exception.
	 */
	private String connectPost(String url, List<NameValuePair> params){
        HttpClient client = new DefaultHttpClient();
		// Both limits are in milliseconds, so a stalled server fails after about 5 seconds with an
		// error: string from the catch.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000); //设置连接超时和 Socket 超时 
		HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
		StringBuilder builder=new StringBuilder();  
        HttpPost myPost = new HttpPost(url); 
        String result = ""; 

		try {
	        if(params!=null){
		    	 myPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		     }
	        // An empty store is not installed, so the client keeps its own new store, and its
	        // cookies replace the shared one after a 200.
	        if(Constant.cookies!=null 
	    			&& Constant.cookies.getCookies().size()>0){
		    	 Log.d("myLog","[connectPost]cookies seted");
		    	 ((AbstractHttpClient) client).setCookieStore(Constant.cookies);
		     }
	        
	        HttpResponse response = client.execute(myPost);
	        int connectStatusCode = response.getStatusLine().getStatusCode();
	        //1.请求服务器成功，并在服务端返回数据
	        if(connectStatusCode==HttpStatus.SC_OK){
		         BufferedReader buffer=new BufferedReader(new InputStreamReader(response.getEntity().getContent(),HTTP.UTF_8));
		            // readLine drops line breaks, so a body of a, newline, b comes back as ab.
		            String s=buffer.readLine();
		            while(s!=null){
		                builder.append(s);
		                s=buffer.readLine();


		            }
			        // Only successful responses update the shared store; on a non-200 reply or an
			        // exception, cookies received in that request are dropped.
			        Constant.cookies = ((AbstractHttpClient) client).getCookieStore();
					List<Cookie> cookies = Constant.cookies.getCookies();
		            if(cookies!=null && cookies.size()>0){
						for(int i=0;i<Constant.cookies.getCookies().size();i++){
							Log.d("myLog", cookies.get(i).getName());
						}
		            }
			         result= builder.toString(); 
			         return result; 
		         
		         //2.访问出错,返回错误码
	        }else{
		        Log.v("myLog", "post返回Code:"+connectStatusCode+"/url:"+url);
		    	// For example, a 404 reply yields error:404, and the body is not read.
		    	result="error:"+connectStatusCode;
		    	
		    	return result; 
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        	Log.v("myLog", "post出错:"+e.getMessage());
        	// With a null exception message this becomes error:null.
        	result="error:"+e.getMessage();
        	return result;
        }
	}
    /**
     * Public POST that follows the same steps and result format as connectPost, callable directly
     * without the /API/ routing.
     */
    public String connectGetCookies(String url, List<NameValuePair> params){
        HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000); //设置连接超时和 Socket 超时 
		HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
		StringBuilder builder=new StringBuilder();  
        HttpPost myPost = new HttpPost(url); 
        String result = ""; 

		try {
	        if(params!=null){
		    	 myPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		     }
	        if(Constant.cookies!=null 
	    			&& Constant.cookies.getCookies().size()>0){
		    	 Log.d("myLog","[connectPost]cookies seted");
		    	 ((AbstractHttpClient) client).setCookieStore(Constant.cookies);
		     }
	        
	        HttpResponse response = client.execute(myPost);
	        int connectStatusCode = response.getStatusLine().getStatusCode();
	        //1.请求服务器成功，并在服务端返回数据
	        if(connectStatusCode==HttpStatus.SC_OK){
		         BufferedReader buffer=new BufferedReader(new InputStreamReader(response.getEntity().getContent(),HTTP.UTF_8));
		            String s=buffer.readLine();
		            while(s!=null){
		                builder.append(s);
		                s=buffer.readLine();


		            }
			        Constant.cookies = ((AbstractHttpClient) client).getCookieStore();
					List<Cookie> cookies = Constant.cookies.getCookies();
		            if(cookies!=null && cookies.size()>0){
						for(int i=0;i<Constant.cookies.getCookies().size();i++){
							Log.d("myLog", cookies.get(i).getName());
						}
		            }
			         result= builder.toString(); 
			         return result; 
		         
		         //2.访问出错,返回错误码
	        }else{
		        Log.v("myLog", "post返回Code:"+connectStatusCode+"/url:"+url);
		    	result="error:"+connectStatusCode;
		    	
		    	return result; 
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        	Log.v("myLog", "post出错:"+e.getMessage());
        	result="error:"+e.getMessage();
        	
        	return result;
        }
	}
	/**
	 * GET with no request body; returns the whole body decoded as UTF-8 with line breaks kept, or
	 * error:<status> or error:<message> as the POST path does.
	 */
	private String connectGet(String url, List<NameValuePair> params){
		String str_entity="";
		HttpGet get_method = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
        try {

       	 	HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000); //设置连接超时和 Socket 超时 
		    HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
		    
		    if(Constant.cookies!=null 
	    			&& Constant.cookies.getCookies().size()>0){
		    	 Log.d("myLog","[connectPost]cookies seted");
		    	 ((AbstractHttpClient) client).setCookieStore(Constant.cookies);
		     }		    
        	HttpResponse response = client.execute(get_method);
        	if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                  str_entity = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                  Constant.cookies = ((AbstractHttpClient) client).getCookieStore();
					List<Cookie> cookies = Constant.cookies.getCookies();
		            if(cookies!=null && cookies.size()>0){
						for(int i=0;i<Constant.cookies.getCookies().size();i++){
							Log.d("myLog", cookies.get(i).getName());
						}
		            }
        	}else{
        		// The body of a non-200 reply is not read; only the status code is reported.
        		str_entity="error:"+response.getStatusLine().getStatusCode();
        	}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("myLog", "get出错:"+e.getMessage());
			str_entity="error:"+e.getMessage();
		}
		return str_entity;
	}

	private String commConnect(String url, List<NameValuePair> params) {
        // Upper-casing makes the match case-insensitive: a URL containing /api/Version goes to
        // GET, while a URL without /API/ in any case is posted.
        if(url.toUpperCase().contains("/API/")){
	        return connectGet(url,params);
        }else{
        	return connectPost(url,params);
        }
	}
	
	/**
	 * Guarantees a non-null string to callers; an error response still arrives as its error: text,
	 * not as an empty string.
	 */
	public String finalConnect(String url, List<NameValuePair> params){
		String json=commConnect(url, params);
		if(json==null) json="";
		return json;
	}

}
