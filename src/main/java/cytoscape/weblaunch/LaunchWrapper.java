/*
 * Runs the launch flow without a parent window, then exits the JVM.
 */
package cytoscape.weblaunch;

public class LaunchWrapper 
{	
	public static void main(String[] args) 
	{
		new LaunchEngine(args, null);
		System.exit(0);
	}
}
