/*
 * Two-field result holder: a status string and a message, both null until assigned.
 */
package net.torrilor.magazine.datamodel;

public class DeviceDelModel
{

	public String status;
	public String msg;
	
}
