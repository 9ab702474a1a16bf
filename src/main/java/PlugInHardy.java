/**
 * Plug-in hook whose execute opens the calculator in a new window.
 */
public class PlugInHardy implements PlugInI{
	
	public PlugInHardy(){
		
	}
	
	public void execute(){
		Hardy.getHardy();
		Hardy.main(new String[]{"Hardy"});		
	}
	

}
