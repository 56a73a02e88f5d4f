package cytoscape.weblaunch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Drains one stream of a started process (its output or its error stream) on its own thread,
 * so that the process never blocks on a full pipe. Each line read is echoed to the console,
 * tagged with the stream's type.
 */
public class StreamGobbler extends Thread
{
    private InputStream is;
    private String type;

    public StreamGobbler(InputStream is, String type)
    {
        this.is = is;
        this.type = type;
    }

    public void run()
    {
        try
        {
            // InputStreamReader without a charset decodes with the platform default. The loop ends
            // when the process closes its end of the stream.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null)
            {
                System.out.println(type + "> " + line);
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace(System.err);
        }
    }
}
