package com.game.lib.records;

import android.net.Uri;

import com.game.lib.util.HashUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class OnlineRecords {
	int record;
	String userId;
	String userName;
	String gameName;
	String gameType;
	String description;
	
	/**
	 * Records submit constructor
	 * 
	 * @param gameName - name of the game
	 * @param gameType - name for user point: "points" for score, "seconds" for time, etc.
	 * @param userId - unique identifier of the user in the game
	 * @param userName - name of the user (will be shown in records table)
	 * @param record - actual record value: 100, 90, etc
	 * @param description - an optional text description of the record conditions
	 */
	public OnlineRecords(String gameName, String gameType, String userId, String userName, int record, String description) {
		this.gameName = gameName;
		this.gameType = gameType;
		this.userId = userId;
		this.userName = userName;
		this.record = record;
		this.description = description;
	}
	
	/**
	 * Records fetch constructor
	 * 
	 * @param userId - user identifier to find records for
	 * @param gameName - name of the game to find records for
	 * @param gameType - type of the records to find
	 */
	public OnlineRecords(String userId, String gameName, String gameType) {
		this.gameName = gameName;
		this.gameType = gameType;
		this.userId = userId;
	}
	
	/**
	 * Place lookup for record value constructor
	 * 
	 * @param record value to find place for 
	 * @param gameName
	 * @param gameType
	 */
	public OnlineRecords(int record, String gameName, String gameType) {
		this.gameName = gameName;
		this.gameType = gameType;
		this.record = record;
	}
	
	public final boolean submit() {
		boolean out = false;
		try {
			String recordsUrl = "http://scores.example/wp-content/records/index.php?storerecord=" + 1 +
									"&userid=" + userId +
									"&username=" + Uri.encode(userName) + 
									"&gamename=" + gameName + 
									"&gametype=" + gameType +
									"&hash=" + HashUtil.hash(gameName, description, record, userId) +
									"&record=" + record +
									((description != null) ? ("&description=" + Uri.encode(description)) : "");
			
			URL url = new URL(recordsUrl);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream in = url.openStream();
			try {
				Document doc = builder.parse(new InputSource(in) );
				doc.getDocumentElement().normalize();
			} finally { in.close(); }
			out = true;
		} catch (Exception e) { }
		return out;
	}
	
	public final Document fetchRecords() throws Exception {
		try {
			URL url = new URL("http://scores.example/wp-content/records/index.php?getrecords=" + 1 +
					"&userid=" + userId + "&gamename=" + gameName + "&gametype=" + gameType);
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream in = url.openStream();
			try {
				Document doc = builder.parse(new InputSource(in) );
				doc.getDocumentElement().normalize();
				return doc;
			} finally { in.close(); }
		} catch (Exception e) { throw e; }
	}

	public final String fetchPlace() throws Exception {
		try {
			URL url = new URL("http://scores.example/wp-content/records/index.php?getplace=" + 1 +
					"&record=" + record + "&gamename=" + gameName + "&gametype=" + gameType);
		    BufferedInputStream bfis = new BufferedInputStream(url.openStream());
		    try {
		    	byte[] buffer = new byte[1024];
		    	
		    	StringBuilder sb = new StringBuilder();
		    	int bytes = 0;
		    	while ((bytes = bfis.read(buffer)) > 0) {
		    		sb.append(new String(buffer, 0, bytes));
		    	}
		    	return sb.toString();
		    } finally { bfis.close(); }
		}
		catch (Exception e) { throw e; }
	}
	
}
