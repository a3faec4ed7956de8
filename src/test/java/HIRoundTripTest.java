/*
 * Builds a 251 by 351 text grid in a temporary file, runs it through HIWriter.main, then captures
 * what HIReader.main prints for output.bin and checks the header lines, the row count and the
 * first and last rows. The two tests differ only in the leading x values, the values per cell and
 * the mode argument, and writeAndRead does the shared work.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Writes a text grid over the whole fixed grid with HIWriter.main, reads output.bin back with
 * HIReader.main and checks what HIReader prints. Surefire runs in target/, where output.bin lands.
 */
public class HIRoundTripTest {

    /**
     * 251 latitude rows from 23 down to 18 and 351 longitude columns from -161 to -154, both at
     * 0.02 spacing.
     */
    static final int CELLS = 251 * 351;

    static final List<String> HEADER = Arrays.asList( "Header Information:", "\tMin Lat: 18.000000",
            "\tMax Lat: 23.000000", "\tMin Lon: -161.000000", "\tMax Lon: -154.000000", "\tGrid Spacing: 0.020000" );

    @TempDir
    Path dir;

    @Test
    public void groundMotionRoundTrip( ) throws Exception {

        List<String> out = writeAndRead( "", 1, "1" );

        List<String> header = new ArrayList<>( HEADER );
        header.add( "" );
        // The six header lines and a blank line come first, so data rows start at index 7.
        assertEquals( header, out.subList( 0, 7 ) );
        assertEquals( CELLS, out.size( ) - 7 );
        assertEquals( "23.000000 -161.000000 0.000000", out.get( 7 ) );
        // The last cell is n = 88100, and with one value per cell that gives 88100 / 10000 = 8.81.
        assertEquals( "18.000000 -154.000000 8.810000", out.get( out.size( ) - 1 ) );

    }

    @Test
    public void hazardCurveRoundTrip( ) throws Exception {

        List<String> out = writeAndRead( "0.005\n0.0075\n0.0113\n0.0169\n", 4, "0" );

        List<String> header = new ArrayList<>( HEADER );
        header.addAll( Arrays.asList( "\tNum Curve Vals: 4", "", "X Values: 0.005000 0.007500 0.011300 0.016900" ) );
        // Hazard mode adds the curve count line, then a blank line and the X values line, so data
        // rows start at index 9.
        assertEquals( header, out.subList( 0, 9 ) );
        assertEquals( CELLS, out.size( ) - 9 );
        assertEquals( "23.000000 -161.000000 0.000000e+00 1.000000e-04 2.000000e-04 3.000000e-04", out.get( 9 ) );
        // For the last cell, n = 88100 with count 4 gives 352400 / 10000 = 35.24, and the later
        // values step by 0.0001.
        assertEquals( "18.000000 -154.000000 3.524000e+01 3.524010e+01 3.524020e+01 3.524030e+01", out.get( out.size( ) - 1 ) );

    }

    /**
     * Cell n (north to south, west to east) holds the values (n * count + k) / 10000 for k < count.
     * Returns the lines HIReader prints for the written output.bin.
     */
    private List<String> writeAndRead( String x_values, int count, String mode ) throws Exception {

        StringBuilder text = new StringBuilder( x_values );
        for ( int n = 0; n < CELLS; n++ ) {
            // The row n / 351 steps latitude south from 23, and n % 351 steps longitude east from
            // -161; for example, n = 351 gives "22.98 -161.00".
            text.append( String.format( "%.2f %.2f", 23 - ( n / 351 ) * 0.02, -161 + ( n % 351 ) * 0.02 ) );
            for ( int k = 0; k < count; k++ ) {
                text.append( " " ).append( ( n * count + k ) / 10000.0 );
            }
            text.append( "\n" );
        }
        Path input = dir.resolve( "input.txt" );
        Files.writeString( input, text );

        HIWriter.main( new String[] { input.toString( ), mode } );

        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream( );
        // The reader prints its output, so stdout is swapped for a buffer to capture it.
        System.setOut( new PrintStream( printed, true ) );
        try {
            HIReader.main( new String[] { "output.bin" } );
        } finally {
            // Restoring stdout in finally keeps a failing reader from leaving System.out
            // redirected for later tests.
            System.setOut( stdout );
        }
        return printed.toString( ).lines( ).toList( );

    }

}
