package net.torrilor.magazine.datamodel;

/**
 * Device list reply; status is a String here, while the sample below shows a JSON boolean.
 */
public class DeviceListModel
{
	
	public String status;
	public Result[] result;
	
	
	public static class Result
	{
		/**
		 * In the sample, id and dateline arrive as digit strings, and device holds two parts
		 * joined by a vertical bar.
		 */
		public String id;
		public String username;
		public String device;
		public String dateline;
		
		
	}
	
	
}
/*
 * {
    "result": [
        {
            "id": "5",
            "username": "test",
            "device": "0|321g3g132",
            "dateline": "1396591683"
        },
        {
            "id": "6",
            "username": "test",
            "device": "0|3g132",
            "dateline": "1396591683"
        },
        {
            "id": "7",
            "username": "test",
            "device": "0|32fdgd",
            "dateline": "1396591683"
        },
        {
            "id": "8",
            "username": "test",
            "device": "0|123",
            "dateline": "1396591683"
        },
        {
            "id": "9",
            "username": "test",
            "device": "0|1233",
            "dateline": "1396591683"
        },
        {
            "id": "10",
            "username": "test",
            "device": "0|1235531",
            "dateline": "1396591683"
        }
    ],
    "status": true
}*/
