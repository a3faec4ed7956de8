/*
 * Prints a binary hazard grid file as text: first a header, then one line per grid cell. main
 * opens the file into the shared static stream. getHeaderInformation must run next, because it
 * fills the static fields that readHazardCurve and readGroundMotion take their bounds, spacing and
 * count from. Any mode other than zero is treated as ground motion. Cells are read from the
 * highest latitude down and, within each row, from the lowest longitude up, which must match the
 * order the values were stored.
 */
import java.io.DataInputStream;
import java.io.FileInputStream;

public class HIReader {
    
    public static final int HAZARD_CURVE_MODE = 0;
    public static final int GROUND_MOTION_MODE = 1;
    
    /**
     * Shared by every read method. If opening the file fails it stays null, so the close in main's
     * finally block throws and the empty catch absorbs it.
     */
    private static DataInputStream dis = null;
    
    public static int mode;
    public static double min_lat;
    public static double max_lat;
    public static double min_lng;
    public static double max_lng;
    public static double grid_spacing;
    public static int discrete_curve_vals;
    
    public static void main( String args[] ) {
        
      if ( args.length != 1 ) {
          System.err.println( "Usage: java HIReader <datafile>" );
          System.exit( -1 );
      }
      
      try {
          
          dis = new DataInputStream( new FileInputStream( args[0] ) );
          getHeaderInformation( );
          
          if ( mode == HAZARD_CURVE_MODE ) {
              
              readHazardCurve( );
              
          } else {    // ground motion
              
              readGroundMotion( );
              
          }
          
      } catch ( Exception e ) {
          
          e.printStackTrace( System.err );
          
      } finally {
          
          try {
              dis.close( );
          } catch ( Exception e ) {}
          
      }
      
    }
    
    public static void readHazardCurve( ) throws Exception {
        
        // Latitude is stepped by repeated subtraction, which builds up floating-point error.
        // Snapping each value to the nearest multiple of grid_spacing before comparing keeps the
        // last row from being dropped. For example, with spacing 0.02, a latitude of 17.9999999
        // snaps to about 18, so a min_lat of 18 still passes.
        for ( double lat = max_lat; precisionRound( lat, grid_spacing ) >= min_lat; lat -= grid_spacing ) {
            for ( double lon = min_lng; precisionRound( lon, grid_spacing ) <= max_lng; lon += grid_spacing ) {
                
                System.out.printf( "%f %f", lat, lon );
                
                // Reads exactly discrete_curve_vals doubles per cell, one for each x value printed
                // in the header.
                for ( int i = 0; i < discrete_curve_vals; i++ ) {
                    System.out.printf( " %e", dis.readDouble( ) );
                }
                
                System.out.println( );
                
            }
        }
        
    }

    public static void readGroundMotion( ) throws Exception {
        
        for ( double lat = max_lat; precisionRound( lat, grid_spacing ) >= min_lat; lat -= grid_spacing ) {
            for ( double lon = min_lng; precisionRound( lon, grid_spacing ) <= max_lng; lon += grid_spacing ) {
                // Reads one double per grid point, so the stream must hold exactly one value per
                // cell in this loop order for rows to line up with coordinates.
                System.out.printf( "%f %f %f\n", lat, lon, dis.readDouble( ) );
            }
        }
        
    }

    public static void getHeaderInformation( ) throws Exception {
          
          mode = dis.readInt( );
          min_lat = dis.readDouble( );
          max_lat = dis.readDouble( );
          min_lng = dis.readDouble( );
          max_lng = dis.readDouble( );
          grid_spacing = dis.readDouble( );
          
          // Only hazard-curve files carry a count and x values after the five shared doubles.
          // Ground-motion files go straight to the cell data.
          if ( mode == HAZARD_CURVE_MODE ) {
              discrete_curve_vals = dis.readInt( );
              System.out.printf( "Header Information:\n\tMin Lat: %f\n\tMax Lat: %f\n\tMin Lon: %f\n\tMax Lon: %f\n\tGrid Spacing: %f\n\tNum Curve Vals: %d\n\n", min_lat, max_lat, min_lng, max_lng, grid_spacing, discrete_curve_vals );
              System.out.print( "X Values:" );
              for ( int i = 0; i < discrete_curve_vals; i++ ) {
                  System.out.printf( " %f", dis.readDouble( ) );
              }
              // End the X values line so the first cell starts a line of its own.
              System.out.println( );
          } else {
              System.out.printf( "Header Information:\n\tMin Lat: %f\n\tMax Lat: %f\n\tMin Lon: %f\n\tMax Lon: %f\n\tGrid Spacing: %f\n\n", min_lat, max_lat, min_lng, max_lng, grid_spacing );
  
          }
          
    }
        
    /**
     * Rounds the magnitude down to a multiple of spacing, so negatives move toward zero: with
     * spacing 0.02, -1.03 gives -1.02. An exact multiple is returned unchanged.
     */
    private static double precisionFloor ( double value, double spacing ) {
        
        if ( value < 0 ) {
            return -1 * precisionFloor( Math.abs( value ), spacing );
        }
        
        int steps = ( int ) ( value / spacing );
        
        if ( (value - steps * spacing ) == 0 ) {
            return value;
        }
        return spacing * steps;
        
    }
    
    /**
     * Rounds the magnitude up to a multiple of spacing: with spacing 0.02, 1.03 gives 1.04 and
     * -1.03 gives -1.04.
     */
    private static double precisionCeil ( double value, double spacing ) {
        
        if ( value < 0 ) {
            return -1 * precisionCeil( Math.abs( value ), spacing );
        }
        
        int steps = ( int ) ( value / spacing );
        
        if ( (value - steps * spacing ) == 0 ) {
            return value;
        }
        
        return spacing * ( steps + 1 );
        
    }
    
    /**
     * Returns whichever neighbouring multiple is nearer to value. The grid loops use it to compare
     * their drifting coordinates against the bounds.
     */
    private static double precisionRound( double value, double spacing ) {
        
        double ceil = precisionCeil( value, spacing );
        double floor = precisionFloor( value, spacing );
        
        // On a tie, precisionFloor's result is used.
        if ( Math.abs( value - ceil ) < Math.abs( value - floor ) ) {
            return ceil;
        } else {
            return floor;
        }
        
    }

}
