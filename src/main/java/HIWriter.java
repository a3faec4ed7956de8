/*
 * Converts a text grid into the binary layout that HIReader reads: the mode, the bounds and
 * spacing from the class constants, for hazard curves a count plus x values, then one set of
 * doubles per cell. The bounds are not taken from the input, and latitude and longitude are parsed
 * but never written. Input rows must therefore already cover this grid in HIReader's order,
 * highest latitude first and ascending longitude. The result always goes to output.bin. The static
 * input, output and line fields are shared so that writeHeaderData can consume the leading x-value
 * lines and hand the first data line over in line.
 */
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class HIWriter {
    
    public static final double MIN_LAT = 18;
    public static final double MAX_LAT = 23;
    public static final double MIN_LNG = -161;
    public static final double MAX_LNG = -154;
    public static final double GRID_SPACING = 0.02;
    public static final int HAZARD_CURVE_MODE = 0;
    public static final int GROUND_MOTION_MODE = 1;
    
    public static BufferedReader input = null;
    public static DataOutputStream output = null;
    /**
     * Holds the last line read. After writeHeaderData in hazard-curve mode it is the first data
     * row, which has not yet been written.
     */
    public static String line = null;

    public static int discrete_curve_vals;
    
    public static void main( String[] args ) throws Exception { 
        
        if ( args.length != 2 ) {
            System.err.println( "Usage: java HIWriter <datafile> <mode>" );
            System.exit( -1 );
        }
        
        String input_file = args[0];
        int mode = Integer.parseInt( args[1] );
        
        // Any mode other than zero builds a ground-motion file.
        if ( mode == HAZARD_CURVE_MODE ) {
            createBinaryHcFile( input_file );
        } else {
            createBinaryGmFile( input_file );
        }
        
    }
    
    public static void createBinaryHcFile( String input_file ) throws Exception {
        
        input = new BufferedReader( new InputStreamReader( new FileInputStream( input_file ) ) );
        output = new DataOutputStream( new FileOutputStream( "output.bin" ) );
        
        try {
            writeHeaderData( HAZARD_CURVE_MODE );
            
            // This is a do-while because writeHeaderData has already read the first data row, and
            // that row must be processed before the next line is read.
            do {
                StringTokenizer st = new StringTokenizer( line );
                double lat = Double.parseDouble( st.nextToken( ) );
                double lon = Double.parseDouble( st.nextToken( ) );
               
                // Each row needs lat, lon and then discrete_curve_vals more tokens. Too few makes
                // nextToken throw, and the finally block still closes both streams.
                for ( int i = 0; i < discrete_curve_vals; i++ ) {
                   output.writeDouble( Double.parseDouble( st.nextToken( ) ) );
                }
                
            } while ( ( line = input.readLine( ) ) != null );
        } finally {
            input.close( );
            output.flush( );
            output.close( );
        }
     
    }

    public static void createBinaryGmFile( String input_file ) throws Exception {
        
        input = new BufferedReader( new InputStreamReader( new FileInputStream( input_file ) ) );
        output = new DataOutputStream( new FileOutputStream( "output.bin" ) );
        
        try {
            writeHeaderData( GROUND_MOTION_MODE );
            
            // The ground-motion header reads no input lines, so reading starts at the first line.
            // Each line gives lat, lon and one value, and only the value is written.
            while ( ( line = input.readLine( ) ) != null ) {
                StringTokenizer st = new StringTokenizer( line );
                
                double lat = Double.parseDouble( st.nextToken( ) );
                double lon = Double.parseDouble( st.nextToken( ) );
                double value = Double.parseDouble( st.nextToken( ) );
                
                output.writeDouble( value );
            }
        } finally {
            input.close( );
            output.flush( );
            output.close( );
        }
        
    }
    
    private static void writeHeaderData( int mode ) throws Exception {
        
        output.writeInt( mode );
        output.writeDouble( MIN_LAT );
        output.writeDouble( MAX_LAT );
        output.writeDouble( MIN_LNG );
        output.writeDouble( MAX_LNG );
        output.writeDouble( GRID_SPACING );
        
        if ( mode == HAZARD_CURVE_MODE ) {
            
            int count = 0;
            
            //Assume at most 50 discrete curve values.
            double vals[] = new double[50];
            
            // Leading lines of 20 characters or fewer are each parsed as one x value. The first
            // longer line ends the header and, because it is left in line, becomes the first data
            // row. vals holds up to 50 entries.
            while ( true ) {
            
                line = input.readLine( );
               
                if ( line.length( ) > 20 ) {
                    break;
                }
                
                vals[count++] =  Double.parseDouble( line );
                
            }
            
            // The count is written before the x values so HIReader knows how many to read. It is
            // also kept in discrete_curve_vals for the per-row loop.
            discrete_curve_vals = count;
            //Write the number of discrete points.
            output.writeInt( discrete_curve_vals );
        
            //Write out the x values.
            for ( int i = 0; i < count; i++ ) {
                output.writeDouble( vals[i] );
            }
        
        } 
        
        output.flush( );
            
    }
}
