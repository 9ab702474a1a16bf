/**
 * Does the host program's part for PlugInHardy: loads the plug-in class by its name, creates it
 * as a PlugInI and calls execute(). Run it against the built jar:
 * java -cp target/hardy.jar examples/PlugInHost.java
 */
public class PlugInHost{
	
	public static void main(String[] args) throws Exception{
		PlugInI plugIn = (PlugInI) Class.forName("PlugInHardy").getDeclaredConstructor().newInstance();
		plugIn.execute();
	}
	
}
