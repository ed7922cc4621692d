package br.com.belvibex.anatelsm;

/**
 * Wrapper class that exposes the Manifest attributes.
 */
@SuppressWarnings("AbbreviationAsWordInName")
public final class Manifest {
	public static final class permission {
		/**
		 * Full permission name, prefixed with the application package name.
		 */
		public static final String C2D_MESSAGE = "br.com.belvibex.anatelsm.permission.C2D_MESSAGE";
	}
}
