/*
 * Process-wide mutable static fields shared between screens, such as the position values read by
 * the route list's title and back navigation, plus a base URL.
 */
package calrivo.products.dananh.Uti;

public class Cache{

	public static String POSITION= "";
	public static String POSITION_NVGH= "";
	public static String ROUTERNAME="";
	public static String CLIENTNAME="";
	public static String CLIENTID="";
	public static boolean THEM_HANG_HOA=false;
	public static String THONG_KE="";
	public static String FILE_PATH_CAMERA="";
	public static String HEIGHT_TIEM_PH="HEIGHT_TIEM_PH";

	public static String URL = "http://api.service.example/apitylien/";

}
