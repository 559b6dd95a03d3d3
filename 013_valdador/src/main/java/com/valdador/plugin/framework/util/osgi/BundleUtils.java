package com.valdador.plugin.framework.util.osgi;

import com.google.common.base.Preconditions;
import com.valdador.plugin.framework.util.JarUtils;

import java.io.File;
import java.util.jar.Manifest;

import lombok.SneakyThrows;

import org.osgi.framework.Constants;
import org.osgi.framework.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BundleUtils {

	private static final Logger logger =
	    LoggerFactory.getLogger( BundleUtils.class );

	/**
	 * Zwraca wartość wersji bundle'a jako {@link Version} lub <code>null</code>, jeśli nie odnaleziono
	 * wersji w MANIFEST.MF<br>
	 * <em>Uwaga:</em> Jeśli wersji nie uda się odczytać, to metoda zwróci wartość <code>null</code>.
	 * 
	 * @param bundle
	 */
	public static Version readBundleVersionFromManifest( File bundle ) {
		try {
			Manifest mf = JarUtils.readManifest( bundle );
			if ( mf != null ) {
				String version =
				    mf.getMainAttributes().getValue( Constants.BUNDLE_VERSION );
				if ( version != null ) {
					return Version.parseVersion( version );
				}
			}
			logger.info( "Bundle file [{}] does not have MANIFEST.MF or {} attribute",
			    bundle, Constants.BUNDLE_VERSION );
		} catch ( Exception e ) {
			logger.info( "Cannot read bundle version from file [{}] cause: {}", bundle,
			    e.getMessage() );
		}
		return null;
	}

	/**
	 * Zwraca wartość wersji bundle'a w postaci napisu.
	 * 
	 * @param bundle
	 * @throws IllegalStateException Jeśli nie odnaleziono MANIFEST.MF.
	 */
	@SneakyThrows
	public static String readBundleVersionStringFromManifest( File bundle ) {
		Manifest mf = JarUtils.readManifest( bundle );
		Preconditions.checkState( mf != null, "No MANIFEST.MF found in %s", bundle.getAbsolutePath() );
		return mf.getMainAttributes().getValue( Constants.BUNDLE_VERSION );
	}
}
