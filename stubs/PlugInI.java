/**
 * Stand-in for the plug-in interface of the host program that loads PlugInHardy; that program
 * is not part of this project. It holds only the member PlugInHardy implements.
 */
public interface PlugInI{
	
	public void execute();
	
}
