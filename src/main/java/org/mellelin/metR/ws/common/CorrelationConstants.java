/*
 * Holds named string tokens for metR correlation work, grouped by analysis family: Pearson
 * correlation, partial correlation, binary clustering, and DNEA file and analysis steps, plus a
 * buffer size. The tokens are plain literals with no validation, so changing a value changes the
 * exact text seen wherever the constant is used.
 */
package org.mellelin.metR.ws.common;

public class CorrelationConstants
{
    /**
     * Evaluates to 524288; unlike the other members it is neither final nor primitive, so any code
     * may reassign it at runtime.
     */
    public static Integer BUFFER_SIZE = 512 * 1024;
    public static final String FILE_EXPORT = "file_export";
    public static final String FILE_IMPORT = "file_import";
    public static final String NORMALIZE = "normalized";
    public static final String PEARSON_COEFF = "pearson";

    /**
     * These tokens all share the "pearson_" prefix, distinct from the bare "pearson" of
     * PEARSON_COEFF.
     */
    public static final String PEARSON_HEATMAP = "pearson_heatmap";
    public static final String PEARSON_DIST = "pearson_distribution";
    public static final String PEARSON_CLUSTER = "pearson_cluster";
    public static final String PEARSON_TREECUT = "pearson_treecut";

    // partial correlation networks related
    public static final String PARTIAL_BASIC = "pcor_basic";
    public static final String PARTIAL_LASSO = "pcor_lasso";
    /**
     * The text "pcor_lasso_batch" does not follow the constant name PARTIAL_BATCH, so search by
     * value when tracing usages.
     */
    public static final String PARTIAL_BATCH = "pcor_lasso_batch";
    public static final String PARTIAL_COMPARE = "pcor_compare";
    public static final String PARTIAL_BIC_TUNE = "pcor_BIC_tune";

    // binary clustered based on pearson correlation
    public static final String PEARSON_BIN_CLUSTER = "pearson_bin_cluster";
    public static final String PEARSON_BIN_CUSTOM_CLUSTER = "pearson_bin_custom_cluster";
    public static final String CLEANUP = "cleanup";

    // DNEA related
    public static final String DNEA_FILE_EXPORT = "DNEA_file_export";
    public static final String DNEA_MAIN_ANALYSIS = "DNEA_main_analysis";
    public static final String FILE_CHECK = "file_check";
    public static final String DNEA_FILE_IMPORT = "DNEA_file_import";
    public static final String DNEA_FILE_DELETE = "DNEA_file_delete";
    public static final String DNEA_HEATMAP_PANEL = "DNEA_heatmap_panel";
    public static final String DNEA_IMAGE_IMPORT = "DNEA_image_import";
    public static final String DNEA_ZIP_EXPORT = "DNEA_zip_export";
    public static final String DNEA_ZIP_IMPORT = "DNEA_zip_import";
    public static final String DNEA_FILE_COPY = "DNEA_file_copy";
    public static final String DNEA_JSLIBS_SIZE = "DNEA_jslibs_size";
    public static final String DNEA_JSLIBS_DOWNLOAD = "DNEA_jslibs_download";
}
