package edu.umich.wiggie;

import java.awt.Color;

/**
 * Contains several globally useful constants.
 */
public class DNEAConstants {
	
	//============================== GENERAL constants ==============================
	// Version information
	public static String DNEA_VERSION = "0.1.2";
	
	/**
	 * This is a mutable static flag. Any class can flip it at runtime for the whole program.
	 */
	public static Boolean DEVELOPMENT_VERSION = false;

	// Default name and group columns for input data.
	// Default sample name column in input data file.
	public static Integer DEFAULT_SAMPLE_NAME_COL = 0;
	// Default sample group column in input data file.
	public static Integer DEFAULT_GROUP_NAME_COL = 1;

	// Number of blank lines at the bottom of a page
	public static Integer DEFAULT_PAGE_BOTTOM_BLANKS = 3;
	// Maximum number of parsed groups
	public static Integer MAX_PARSED_GROUPS = 10;

	// Default EPS value (for convergence)
	public static Double DEFAULT_EPS = 1.0E-6;
	// Default TAU (convergence parameter) value for NetGSA 
	public static Double DEFAULT_TAU = 0.5;

	// Maximum value possible for convergence cutoff in clustering. 
	public static Double DEFAULT_MAX_CLUSTER_CONVERGENCE_CUTOFF = 0.015;
	// Sample values for the threshold slider.
	public static Double [] SLIDER_SAMPLE_VALUES = { .001, .002, .003, .004, 
		.005, .006, .007, .008, .009, .010, .011, .012, .013, .014, .015};
	// Default convergence cutoff for clustering. Default is half of the maximum 
	// value possible.
	public static Double DEFAULT_CLUSTER_CONVERGENCE_CUTOFF = 
		DEFAULT_MAX_CLUSTER_CONVERGENCE_CUTOFF * 0.5;
	// Default percent for feature grouping (20%)
	public static Double NEW_DEFAULT_FEATURE_GROUPING_PCT = 0.20;	
	// Default max percent for feature grouping (60%)
	public static Double NEW_DEFAULT_MAX_FEATURE_GROUPING_PCT = 0.60;

	// Identifiers for data types
	// Raw data before scaling 
	public static String DATA_TYPE_RAW = "raw";
	// Scaled data
	public static String DATA_TYPE_SCALED = "scaled";
	// Scaled and transformed data
	public static String DATA_TYPE_SCALED_AND_TRANSFORMED = "scaledandtransformed";

	// Default parameters for lambda, the network penalty, in tuning. 
	// Default minimum for lambdas, the network penalty, for tuning.
	public static Double DEFAULT_LAMBDA_MIN = 0.06;
	// Default maximum for lambdas, the network penalty, for tuning.
	public static Double DEFAULT_LAMBDA_MAX = 0.24;
	// Default step size (between maximum and minimum) for lambdas for tuning.
	public static Double DEFAULT_LAMBDA_STEPSIZE = 0.02;
	// Default implied number of lambdas (the network penalty) to test in tuning.
	public static Integer DEFAULT_N_LAMBDAS = 
		((int) Math.floor ((DEFAULT_LAMBDA_MAX - DEFAULT_LAMBDA_MIN) / 
				DEFAULT_LAMBDA_STEPSIZE) + 1);

	// Default number of cores, subsamples, stability selection repetitions, 
	// clustering iterations, NetGSA steps.
	// Default number of cores.
	public static Integer DEFAULT_N_CORES = 10;
	// Default for number of subsample replicates.
	public static Integer DEFAULT_N_SUBSAMPLE_REPS = 50;
	// Default number of stability selection repetitions.
	public static Integer DEFAULT_N_STAB_SEL_REPS = 500; 
	// Default of number of clustering iterations.
	public static Integer DEFAULT_N_CLUSTER_ITERS = 5;
	// Default of number of NetGSA steps.
	public static Integer DEFAULT_N_NETGSA_STEPS = 6; 

	// Default eta cutoff for stability selection
	public static Double DEFAULT_ETA_STAB_SEL = 0.01; 
	// Default eta cutoff for tuning
	public static Double DEFAULT_ETA_TUNING = 0.1; 

	// Default cutoff value for NetGSA FDR-adjusted P-values (q-values) to call 
	// a pathway significant.
	public static Double DEFAULT_FDR_CUTOFF = 0.05;

	// Default random number seed.
	public static Integer DEFAULT_RANDOM_SEED = 1;

	// Constant for subtraction/equality to remove rounding issues
	public static Double EPSILON = 1.0e-6;
	
	// System temp directory, ending with a separator since callers append names to it
	public static final String TEMP_DIRECTORY = 
		new java.io.File(System.getProperty("java.io.tmpdir")).getAbsolutePath() + java.io.File.separator;
	// Get file separator (for Unix and OSX, "/", for Windows, "\")
	public static final String FILE_SEPARATOR = 
		System.getProperty("file.separator");
	
	// Used when building paths on the server side.
	public static final String FILE_SEPARATOR_FOR_SERVER = "/";
	
	// Platform-independent home directory of user (~ in Mac and Linux, etc)
	public static final String HOME_DIRECTORY = System.getProperty("user.home",
			"~" + FILE_SEPARATOR);

	// Platform-independent end-of-line character
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	// Values for cluster tolerance cutoffs.
	public static final Double[] CLUSTER_TOLERANCES = new Double[] { 0.001, 0.002, 
		0.003, 0.004, 0.005, 0.006, 0.007, 0.008, 0.009, 0.010, 0.011, 0.012, 
		0.013, 0.014, 0.015 };
	
	// Status files for each analysis step.
	public static String [] ANALYSIS_STATUS_FILES = {"tuning_status.csv", 
		"stabsel_status.csv", "cluster_status.csv", "netgsa_status.csv"};
	// Stub for the progress files of the tuning step.
	public static String TUNING_PROGRESS_FILE_STUB = "tuning_progress_"; 
	// Stub for the progress files of the stability selection step.
	public static String STABSEL_PROGRESS_FILE_STUB = "stabsel_progress_";
	// Progress file of the clustering step.
	public static String CLUSTER_PROGRESS_FILE = "cluster_progress.csv";
	// Progress file of the NetGSA step.
	public static String NETGSA_PROGRESS_FILE = "netGSA_progress.csv";
	
	// The output files for each analysis stage.
	// File for BIC tuning.
	public static String [] BIC_OUTPUT_FILES = {"BIC_tuning.csv",}; 
	// Stability selection output. "stable_networks_1.csv" is for network 1, 
	// and "stable_networks_2.csv" is for network 2.
	public static String [] STABSEL_OUTPUT_FILES = {"stable_networks_1.csv", 
		"stable_networks_2.csv"}; 
	// Clustering output.
	public static String [] CLUSTER_OUTPUT_FILES = {"consensus_clusters.pdf",};
	// Files for netGSA step.
	public static String [] NETGSA_OUTPUT_FILES = {"edgelist.csv",
			"nodelist.csv", "netgsa_results.csv"};
	
	// Archive of Cytoscape JavaScript libraries
	public static String CYTOSCAPE_JSLIBS = "jslibs.tar.gz";
	
	// The directory to store saved configurations files.
	public static String CONFIGURATION_DIRECTORY = "FiligreeConfiguration";
	
	// Session tag used for saving session information to file
	public static String SESSION_TAG = "Filigree_Session";

	// Group tag used for saving feature group information to file
	public static String GROUP_FILE_TAG = "filigree_feature_groups";
	
	// Data tag used for saving session data to a file
	public static String DATA_FILE_TAG = "filigree_processed_data";
	
	// Directory for libraries required for Javascript and HTML
	public static String JSLIBS_DIRECTORY = "libs";

	// Name of properties file used in code.
	public static String DNEA_PROPS_FILE = "filigree.props." + DNEA_VERSION;
	// Properties file used for session-based configuration
	public static String DNEA_SESSION_PROPS_FILE = "filigree_session.props."+ DNEA_VERSION;	
	
	// Property key for session info
	public static String SESSION_INFO_KEY = "session.info";
	
	// Client-side results directory
	public static String CLIENT_RESULTS_DIRECTORY = DNEAConstants.HOME_DIRECTORY;	
	// Property key for storing the results directory to properties file
	public static String CLIENT_RESULTS_DIRECTORY_KEY = "results.directory";	
	
	// Constants related to the dashboard appearance.
	// Descriptive texts to appear in dashboard with values for current session
	public static String [] DASHBOARD_LABELS = {"Session name", "Input file", 
			"Number of samples", "Number of features", "Experimental Group 1", 
			"Experimental Group 2", "Pre-processing", "Results directory"};
	// Relative width for labels in dashboard.
	public static Double DASHBOARD_LABEL_RELATIVE_WIDTH = .1;
	
	// Zip file with heatmap data.
	public static String HEATMAP_DATA_ZIP_FILE = "heatmap_data.zip";	
	// Base name of heatmap files.
	public static String HEATMAP_FILE_BASE = "heatmap_tolerance_";
	
	// Number of heatmaps to show in the panel.
	public static Integer N_HEATMAPS_IN_PANEL = 4;
	
	// The maximum value of the threshold slider. 
	public static Integer THRESHOLD_SLIDER_INTERNAL_MAX = 1000;
	// The width of the progress panel bar for analysis
	public static Double PROGRESS_BAR_WIDTH = 500.0;

	// Blue color used for headings and colored text
	public static final Color TITLE_COLOR = new Color(0, 0, 205);
	
}
