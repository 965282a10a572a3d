/*
 * Preset parameter objects; for four sizes with the flag set, construction loads a matching
 * properties resource from the classpath and reads a fixed list of named arrays and tables from it
 * through MediaQuery helpers. Each branch keeps the same order: load the resource, read the two
 * path arrays, the per-size value blocks, four tables and the entries, then the large blocks, and
 * last size scratch arrays from the final ph2_path entry. The counts passed in each branch scale
 * with the width given to readTable and readEntries.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class PicnicParams {
    /**
     * The no-argument constructor reads nothing.
     */
    public static final PicnicParams DEFAULT = new PicnicParams();
    /**
     * Passing false skips every branch, so the three plain presets never open a resource.
     */
    public static final PicnicParams P503_PLAIN = new PicnicParams(503, false);
    public static final PicnicParams P610_PLAIN = new PicnicParams(610, false);
    public static final PicnicParams P751_PLAIN = new PicnicParams(751, false);
    /**
     * These four presets run the loading branches during class initialization; a load failure then
     * surfaces as ExceptionInInitializerError, and later use of the class fails with
     * NoClassDefFoundError.
     */
    public static final PicnicParams P434 = new PicnicParams(434, true);
    public static final PicnicParams P503 = new PicnicParams(503, true);
    public static final PicnicParams P610 = new PicnicParams(610, true);
    public static final PicnicParams P751 = new PicnicParams(751, true);

    public PicnicParams() {}

    /**
     * Only 434, 503, 610 or 751 together with ifIntern true load anything; any other number, or
     * false, returns without reading and without an exception.
     */
    public PicnicParams(int submPK, boolean ifIntern) {
        if (submPK == 434 && ifIntern) {
            // A relative resource name resolves against the package of the named resource class.
            InputStream propsStream = PicnicResources434.class.getResourceAsStream("p434.properties");
            Properties props = new Properties();
            // The stream is closed whether load succeeds or throws; if the resource is absent it
            // is null, close is skipped, and the NullPointerException from load is not wrapped
            // below.
            try (propsStream) {
                props.load(propsStream);
            } catch (IOException cause) {
                // IOException is rethrown unchecked with its cause kept, so no throws clause is
                // needed, including for the static presets.
                throw new IllegalStateException(CommonUtils.buildMessage(cause, new StringBuilder("unable to load Picnic properties: ")), cause);
            }
            // Path arrays come first because the scratch sizes at the end need their last entries;
            // with 55 entries, index 54 is the last.
            int[] ph2Path = MediaQuery.readIntArray("ph2_path", 55, props);
            int[] ph3Path = MediaQuery.readIntArray("ph3_path", 47, props);
            // Counts in this branch are multiples of 7, for example A_gen 42 = 6 * 7 and
            // B_gen_3_tors 112 = 16 * 7; later branches use the same multiples of 8, 10 and 12.
            MediaQuery.readValues("A_gen", 42, props);
            MediaQuery.readValues("B_gen", 42, props);
            MediaQuery.readValues("XQB3", 14, props);
            MediaQuery.readValues("A_basis_zero", 56, props);
            MediaQuery.readValues("B_basis_zero", 56, props);
            MediaQuery.readValues("B_gen_3_tors", 112, props);
            MediaQuery.readValues("g_R_S_im", 7, props);
            MediaQuery.readValues("g_phiR_phiS_re", 7, props);
            MediaQuery.readValues("g_phiR_phiS_im", 7, props);
            MediaQuery.readValues("Montgomery_RB1", 7, props);
            MediaQuery.readValues("Montgomery_RB2", 7, props);
            MediaQuery.readValues("threeinv", 7, props);
            MediaQuery.readValues("u_entang", 14, props);
            MediaQuery.readValues("u0_entang", 14, props);
            // Each table call passes 17 or 34 and then the width 7 that readEntries also gets.
            MediaQuery.readTable(props, "table_r_qr", 17, 7);
            MediaQuery.readTable(props, "table_r_qnr", 17, 7);
            MediaQuery.readTable(props, "table_v_qr", 34, 7);
            MediaQuery.readTable(props, "table_v_qnr", 34, 7);
            MediaQuery.readEntries(props, 7);
            MediaQuery.readValues("T_tate3", 5740, props);
            MediaQuery.readValues("T_tate2_firststep_P", 28, props);
            MediaQuery.readValues("T_tate2_P", 4494, props);
            MediaQuery.readValues("T_tate2_firststep_Q", 28, props);
            MediaQuery.readValues("T_tate2_Q", 4494, props);
            // Like the 751 branch, and unlike 503 and 610, this one reads ph3_T as two blocks.
            MediaQuery.readValues("ph2_T", 6048, props);
            MediaQuery.readValues("ph3_T1", 8372, props);
            MediaQuery.readValues("ph3_T2", 8372, props);
            // Scratch length is twice the last ph2_path entry plus an offset: a last entry of 10
            // gives (10 + 423) * 2 = 866 longs for each of work0 and work1.
            int deltacap = (ph2Path[54] + 423) * 2;
            long[] work0 = new long[deltacap];
            long[] work1 = new long[deltacap];
            // Sized the same way from the last of the 47 ph3_path entries with offset 584; only
            // this branch builds it.
            long[] expkey = new long[(ph3Path[46] + 584) * 2];
        } else if (submPK == 503 && ifIntern) {
            InputStream propsStream = PicnicResources503.class.getResourceAsStream("p503.properties");
            Properties props = new Properties();
            try (propsStream) {
                props.load(propsStream);
            } catch (IOException cause) {
                throw new IllegalStateException(CommonUtils.buildMessage(cause, new StringBuilder("unable to load Picnic properties: ")), cause);
            }
            int[] ph2Path = MediaQuery.readIntArray("ph2_path", 51, props);
            MediaQuery.readIntArray("ph3_path", 54, props);
            MediaQuery.readValues("A_gen", 48, props);
            MediaQuery.readValues("B_gen", 48, props);
            MediaQuery.readValues("XQB3", 16, props);
            MediaQuery.readValues("A_basis_zero", 64, props);
            MediaQuery.readValues("B_basis_zero", 64, props);
            MediaQuery.readValues("B_gen_3_tors", 128, props);
            MediaQuery.readValues("g_R_S_im", 8, props);
            MediaQuery.readValues("Montgomery_R2", 8, props);
            MediaQuery.readValues("Montgomery_RB1", 8, props);
            MediaQuery.readValues("Montgomery_RB2", 8, props);
            MediaQuery.readValues("Montgomery_one", 8, props);
            MediaQuery.readValues("threeinv", 8, props);
            MediaQuery.readValues("u_entang", 16, props);
            MediaQuery.readValues("u0_entang", 16, props);
            MediaQuery.readTable(props, "table_r_qr", 17, 8);
            MediaQuery.readTable(props, "table_r_qnr", 17, 8);
            MediaQuery.readTable(props, "table_v_qr", 34, 8);
            MediaQuery.readTable(props, "table_v_qnr", 34, 8);
            MediaQuery.readEntries(props, 8);
            MediaQuery.readValues("T_tate3", 7616, props);
            MediaQuery.readValues("T_tate2_firststep_P", 32, props);
            MediaQuery.readValues("T_tate2_P", 5952, props);
            MediaQuery.readValues("T_tate2_firststep_Q", 32, props);
            MediaQuery.readValues("T_tate2_Q", 5952, props);
            MediaQuery.readValues("ph2_T", 12800, props);
            MediaQuery.readValues("ph3_T", 11024, props);
            // Index 50 is the last of 51 ph2_path entries; offset 783.
            int deltacap = (ph2Path[50] + 783) * 2;
            long[] work0 = new long[deltacap];
            long[] work1 = new long[deltacap];
        } else if (submPK == 610 && ifIntern) {
            InputStream propsStream = PicnicResources610.class.getResourceAsStream("p610.properties");
            Properties props = new Properties();
            try (propsStream) {
                props.load(propsStream);
            } catch (IOException cause) {
                throw new IllegalStateException(CommonUtils.buildMessage(cause, new StringBuilder("unable to load Picnic properties: ")), cause);
            }
            int[] ph2Path = MediaQuery.readIntArray("ph2_path", 62, props);
            MediaQuery.readIntArray("ph3_path", 65, props);
            MediaQuery.readValues("A_gen", 60, props);
            MediaQuery.readValues("B_gen", 60, props);
            MediaQuery.readValues("XQB3", 20, props);
            MediaQuery.readValues("A_basis_zero", 80, props);
            MediaQuery.readValues("B_basis_zero", 80, props);
            MediaQuery.readValues("B_gen_3_tors", 160, props);
            MediaQuery.readValues("g_R_S_im", 10, props);
            MediaQuery.readValues("Montgomery_R2", 10, props);
            MediaQuery.readValues("Montgomery_RB1", 10, props);
            MediaQuery.readValues("Montgomery_RB2", 10, props);
            MediaQuery.readValues("Montgomery_one", 10, props);
            MediaQuery.readValues("threeinv", 10, props);
            MediaQuery.readValues("u_entang", 20, props);
            MediaQuery.readValues("u0_entang", 20, props);
            MediaQuery.readTable(props, "table_r_qr", 17, 10);
            MediaQuery.readTable(props, "table_r_qnr", 17, 10);
            MediaQuery.readTable(props, "table_v_qr", 34, 10);
            MediaQuery.readTable(props, "table_v_qnr", 34, 10);
            MediaQuery.readEntries(props, 10);
            MediaQuery.readValues("T_tate3", 11500, props);
            MediaQuery.readValues("T_tate2_firststep_P", 40, props);
            MediaQuery.readValues("T_tate2_P", 9090, props);
            MediaQuery.readValues("T_tate2_firststep_Q", 40, props);
            MediaQuery.readValues("T_tate2_Q", 9090, props);
            MediaQuery.readValues("ph2_T", 19520, props);
            MediaQuery.readValues("ph3_T", 16640, props);
            // Last of 62 ph2_path entries with offset 959: a last entry of 10 gives (10 + 959) * 2
            // = 1938.
            int deltacap = (ph2Path[61] + 959) * 2;
            long[] work0 = new long[deltacap];
            long[] work1 = new long[deltacap];
        } else if (submPK == 751 && ifIntern) {
            InputStream propsStream = PicnicResources751.class.getResourceAsStream("p751.properties");
            Properties props = new Properties();
            try (propsStream) {
                props.load(propsStream);
            } catch (IOException cause) {
                throw new IllegalStateException(CommonUtils.buildMessage(cause, new StringBuilder("unable to load Picnic properties: ")), cause);
            }
            int[] ph2Path = MediaQuery.readIntArray("ph2_path", 94, props);
            MediaQuery.readIntArray("ph3_path", 81, props);
            MediaQuery.readValues("A_gen", 72, props);
            MediaQuery.readValues("B_gen", 72, props);
            MediaQuery.readValues("XQB3", 24, props);
            MediaQuery.readValues("A_basis_zero", 96, props);
            MediaQuery.readValues("B_basis_zero", 96, props);
            MediaQuery.readValues("B_gen_3_tors", 192, props);
            MediaQuery.readValues("g_R_S_im", 12, props);
            MediaQuery.readValues("Montgomery_R2", 12, props);
            MediaQuery.readValues("Montgomery_RB1", 12, props);
            MediaQuery.readValues("Montgomery_RB2", 12, props);
            MediaQuery.readValues("Montgomery_one", 12, props);
            MediaQuery.readValues("threeinv", 12, props);
            MediaQuery.readValues("u_entang", 24, props);
            MediaQuery.readValues("u0_entang", 24, props);
            MediaQuery.readTable(props, "table_r_qr", 17, 12);
            MediaQuery.readTable(props, "table_r_qnr", 17, 12);
            MediaQuery.readTable(props, "table_v_qr", 34, 12);
            MediaQuery.readTable(props, "table_v_qnr", 34, 12);
            MediaQuery.readEntries(props, 12);
            MediaQuery.readValues("T_tate3", 17184, props);
            MediaQuery.readValues("T_tate2_firststep_P", 48, props);
            MediaQuery.readValues("T_tate2_P", 13320, props);
            MediaQuery.readValues("T_tate2_firststep_Q", 48, props);
            MediaQuery.readValues("T_tate2_Q", 13320, props);
            MediaQuery.readValues("ph2_T", 17856, props);
            MediaQuery.readValues("ph3_T1", 24960, props);
            MediaQuery.readValues("ph3_T2", 24960, props);
            // Index 93 is the last of 94 ph2_path entries; offset 735.
            int deltacap = (ph2Path[93] + 735) * 2;
            long[] work0 = new long[deltacap];
            long[] work1 = new long[deltacap];
        }
    }
}
