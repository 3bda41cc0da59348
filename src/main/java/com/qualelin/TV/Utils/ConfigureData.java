/*
 * Mutable holder for one camera type's connection settings: cloud and picture address strings, a
 * station database name and port, a tile directory prefix and a tile port. ConfigureUtils builds
 * one per camera type through its setConfigure_* methods, and the setters store values as given,
 * null strings and any int included.
 */
package com.qualelin.TV.Utils;

public class ConfigureData 
{
	
	public String getCloudIpAddress() 
	{
		return cloudIpAddress;
	}
	public String getPicIpAddress() 
	{
		return picIpAddress;
	}
	public String getStation_Db() 
	{
		return station_Db;
	}
	public int getStation_Port() 
	{
		return station_Port;
	}
	public String getTile_Dir() 
	{
		return tile_Dir;
	}
	public int getTile_Port() 
	{
		return tile_Port;
	}
	public void setCloudIpAddress(String cloudIpAddress) 
	{
		this.cloudIpAddress = cloudIpAddress;
	}
	public void setPicIpAddress(String picIpAddress) 
	{
		this.picIpAddress = picIpAddress;
	}
	public void setStation_Db(String station_Db) 
	{
		this.station_Db = station_Db;
	}
	public void setStation_Port(int station_Port) 
	{
		this.station_Port = station_Port;
	}
	public void setTile_Dir(String tile_Dir) 
	{
		this.tile_Dir = tile_Dir;
	}
	public void setTile_Port(int tile_Port) 
	{
		this.tile_Port = tile_Port;
	}
	private String cloudIpAddress;
	private String picIpAddress;
	private String station_Db;
	private int station_Port;
	private String tile_Dir;
	private int tile_Port;
}
