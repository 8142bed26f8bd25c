package com.lornevio.dpasi314.RegionModule.Databases;

import com.lornevio.dpasi314.RegionModule.RegionModule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/*
 Our flat file database: one entry a line, "key=value", or the key alone when its value is null.
 */

public class Database {

	RegionModule plugin;
	HashMap<String, String> database = new HashMap<String, String>();
	
	public Database(RegionModule instance){
		plugin = instance;
	}
	
	//Load the entries of a file in the data folder. A missing file or folder leaves the database empty.
	public void loadDB(String fileName){
		File file = new File(plugin.getDataFolder(), fileName);
		if(!file.exists()){
			return;
		}
		try{
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line;
			while((line = reader.readLine()) != null){
				int split = line.indexOf('=');
				if(split < 0){
					database.put(line, null);
				}
				else{
					database.put(line.substring(0, split), line.substring(split + 1));
				}
			}
			reader.close();
		}
		catch(IOException e){
			System.out.println("[RegionModule] ERROR: Region Module has encountered an error: Could not load " + fileName + "!");
		}
	}
	
	//Write every entry to a file in the data folder.
	public void saveDB(String fileName){
		if(!plugin.getDataFolder().exists()){
			plugin.getDataFolder().mkdir();
		}
		try{
			PrintWriter writer = new PrintWriter(new FileWriter(new File(plugin.getDataFolder(), fileName)));
			for(Map.Entry<String, String> e : database.entrySet()){
				writer.println(e.getValue() == null ? e.getKey() : e.getKey() + "=" + e.getValue());
			}
			writer.close();
		}
		catch(IOException e){
			System.out.println("[RegionModule] ERROR: Region Module has encountered an error: Could not save " + fileName + "!");
		}
	}
	
	public void set(String key, String value){
		database.put(key, value);
	}
	
	public String get(String key){
		return database.get(key);
	}
	
	public void deleteKey(String key){
		database.remove(key);
	}
	
	public int getLength(){
		return database.size();
	}
	
	public HashMap<String, String> getDatabase(){
		return database;
	}
}
