/*
 * Holds a user name, password and data ID and serialises them as a UTF-8 JSON body nested under a
 * user key.
 */
package Data;

import org.apache.http.entity.StringEntity;
import org.json.JSONStringer;

public class User {
    private String userName,password,DataID;
    public User(String UserName,String Password, String dataID)
    {
    	userName = UserName;
    	password = Password;
    	DataID = dataID;
    }
    
    public String getUserName(){
    	return userName;
    }
    
    public String getPassword(){
    	return password;
    }
    
    public String getDataID(){
    	return DataID;
    }
    
     public StringEntity getJsonUser(){
    	 StringEntity entity = null;
    	    try{
    	        JSONStringer userJson = new JSONStringer()
    	                .object()
    	  	            .key("user")
    	                    .object()
		                    .key("UserName").value(userName)
		                    .key("PassWord").value(password)
	    		            .key("DataID").value(DataID)	
	  	             .endObject()
	  	             .endObject();
    	        entity = new StringEntity(userJson.toString(), "UTF-8");
    	    }catch(Exception ex){
    	    	
    	    }
    	    // Null when the stringer or entity construction throws; the exception is discarded.
    	    return entity;
     }
}
