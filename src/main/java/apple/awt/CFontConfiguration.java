/*
 * Supplies a font configuration that reports no core fonts, no composite font descriptors and no
 * platform font names, and answers the remaining lookups with fixed values or by handing the input
 * back unchanged. The two nested variants, Quartz and Other, behave the same method for method.
 * Both share the static empty arrays and the lazily set default charset held by the outer class.
 * Construction passes the SunFontManager singleton to FontConfiguration, with or without the force
 * and register flags. Most lookups write a config-level log line on each call when font debugging
 * is on.
 */
package apple.awt;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.logging.Logger;

import sun.awt.FontConfiguration;
import sun.font.CompositeFontDescriptor;
import sun.font.FontUtilities;
import sun.font.SunFontManager;
import sun.java2d.SunGraphicsEnvironment;

public abstract class CFontConfiguration extends FontConfiguration
{
	/**
	 * Assigned when the class loads, only when FontUtilities.debugFonts() is set; every use below
	 * sits behind the same flag, so it stays null otherwise.
	 */
	private static Logger logger = FontUtilities.debugFonts() ? Logger.getLogger( "sun.awt.FontConfiguration" ) : null;

	/**
	 * Shared zero-length result returned by every instance of both nested classes, so no array is
	 * allocated per call.
	 */
	private static CompositeFontDescriptor[] sEmptyDescriptors = new CompositeFontDescriptor[0];
	private static String[] sEmptyStrings = new String[0];
	/**
	 * Stays null until the first getDefaultFontCharset call on either nested class, which sets it
	 * to UTF-8; later calls return that same value.
	 */
	private static Charset sDefaultCharset = null;

	protected CFontConfiguration( final SunGraphicsEnvironment environment )
	{
		// Only the SunFontManager singleton reaches the superclass; use the three-argument
		// constructor below when force and register must be chosen.
		super( SunFontManager.getInstance() );
	}

	protected CFontConfiguration( final SunGraphicsEnvironment environment, final boolean force, final boolean register )
	{
		super( SunFontManager.getInstance(), force, register );
	}

	/**
	 * Configuration variant whose answers match Other's exactly.
	 */
	static public class Quartz extends CFontConfiguration
	{
		public Quartz( final SunGraphicsEnvironment environment )
		{
			super( environment );
		}

		public Quartz( final SunGraphicsEnvironment environment, final boolean force, final boolean register )
		{
			super( environment, force, register );
		}

		@Override
		public int getNumberCoreFonts()
		{
			// Reports no core fonts, consistent with the empty descriptor and name arrays returned
			// next.
			return 0;
		}

		@Override
		public CompositeFontDescriptor[] get2DCompositeFontInfo()
		{
			return sEmptyDescriptors;
		}

		@Override
		public String[] getPlatformFontNames()
		{
			return sEmptyStrings;
		}

		@Override
		protected String mapFileName( final String name )
		{
			// Every name, whatever its value, maps to the empty string.
			return "";
		}

		@Override
		public String getFallbackFamilyName( final String argName, final String defaultName )
		{
			if ( FontUtilities.debugFonts() )
			{
				logger.config( "Dummy implementation for CFontConfiguration.getFallbackFamilyName" );
			}
			// argName is ignored; the caller's default comes back as given, null included.
			return defaultName;
		}

		@Override
		protected void initReorderMap()
		{

			if ( FontUtilities.debugFonts() )
			{
				logger.config( "Dummy implementation for CFontConfiguration.initReorderMap" );
			}
			// A new empty map replaces reorderMap on each call, so any entries it held before are
			// dropped.
			reorderMap = new HashMap();
		}

/**
 * get the font encoding name what Java can handle.
 */
		@Override
		protected String getEncoding( final String awtFontName, final String characterSubsetName )
		{
			if ( FontUtilities.debugFonts() )
			{
				logger.config( "Dummy implementation for CFontConfiguration.getEncoding" );
			}
			// Both arguments are ignored; every font and subset gets the literal encoding name
			// "default".
			return "default";
		}

		@Override
		protected Charset getDefaultFontCharset( final String characterSubsetName )
		{
			// The null check and the assignment are not synchronized, so two threads racing here
			// may each assign the charset; the last one assigned is kept.
			if ( sDefaultCharset == null )
				sDefaultCharset = StandardCharsets.UTF_8;
			if ( FontUtilities.debugFonts() )
			{
				logger.config( "Dummy implementation for CFontConfiguration.getDefaultFontCharset" );
			}
			// Because the field belongs to the outer class, a charset set here is also what Other
			// returns, and the reverse.
			return sDefaultCharset;
		}

		@Override
		protected String getFaceNameFromComponentFontName( final String componentFontName )
		{
			if ( FontUtilities.debugFonts() )
			{
				logger.config( "Dummy implementation for CFontConfiguration.getFaceNameFromComponentFontName" );
			}
			// The face name is the component name itself, so "Serif" comes back as "Serif".
			return componentFontName;
		}

		@Override
		protected String getFileNameFromComponentFontName( final String componentFontName )
		{
			if ( FontUtilities.debugFonts() )
			{
				logger.config( "Dummy implementation for CFontConfiguration.getFileNameFromComponentFontName" );
			}
			// The file name is the component name itself, with no path or extension added.
			return componentFontName;
		}

		protected String getPlatformNameFromComponentFontName( final String componentFontName )
		{
			if ( FontUtilities.debugFonts() )
			{
				logger.config( "Dummy implementation for CFontConfiguration.getPlatformNameFromComponentFontName" );
			}
			// The platform name is the component name itself, unchanged.
			return componentFontName;
		}
	}

	/**
	 * Configuration variant whose answers match Quartz's exactly.
	 */
	static public class Other extends CFontConfiguration
	{
		public Other( final SunGraphicsEnvironment environment )
		{
			super( environment );
		}

		public Other( final SunGraphicsEnvironment environment, final boolean force, final boolean register )
		{
			super( environment, force, register );
		}

		@Override
		public int getNumberCoreFonts()
		{
			return 0;
		}

		@Override
		public CompositeFontDescriptor[] get2DCompositeFontInfo()
		{
			return sEmptyDescriptors;
		}

		@Override
		public String[] getPlatformFontNames()
		{
			return sEmptyStrings;
		}

		@Override
		protected String mapFileName( final String name )
		{
			return "";
		}

		@Override
		public String getFallbackFamilyName( final String argName, final String defaultName )
		{
			if ( FontUtilities.debugFonts() )
			{
				logger.config( "Dummy implementation for CFontConfiguration.getFallbackFamilyName" );
			}
			return defaultName;
		}

		@Override
		protected void initReorderMap()
		{
			if ( FontUtilities.debugFonts() )
			{
				logger.config( "Dummy implementation for CFontConfiguration.initReorderMap" );
			}
			// As in Quartz, each call discards any earlier reorderMap contents.
			reorderMap = new HashMap();
		}

/**
 * get the font encoding name what Java can handle.
 */
		@Override
		protected String getEncoding( final String awtFontName, final String characterSubsetName )
		{
			if ( FontUtilities.debugFonts() )
			{
				logger.config( "Dummy implementation for CFontConfiguration.getEncoding" );
			}
			// Every font and subset gets the literal encoding name "default".
			return "default";
		}

		@Override
		protected Charset getDefaultFontCharset( final String characterSubsetName )
		{
			if ( sDefaultCharset == null )
				sDefaultCharset = StandardCharsets.UTF_8;
			if ( FontUtilities.debugFonts() )
			{
				logger.config( "Dummy implementation for CFontConfiguration.getDefaultFontCharset" );
			}
			// Returns the UTF-8 charset shared with Quartz through the outer static field.
			return sDefaultCharset;
		}

		@Override
		protected String getFaceNameFromComponentFontName( final String componentFontName )
		{
			if ( FontUtilities.debugFonts() )
			{
				logger.config( "Dummy implementation for CFontConfiguration.getFaceNameFromComponentFontName" );
			}
			return componentFontName;
		}

		@Override
		protected String getFileNameFromComponentFontName( final String componentFontName )
		{
			if ( FontUtilities.debugFonts() )
			{
				logger.config( "Dummy implementation for CFontConfiguration.getFileNameFromComponentFontName" );
			}
			return componentFontName;
		}

		protected String getPlatformNameFromComponentFontName( final String componentFontName )
		{
			if ( FontUtilities.debugFonts() )
			{
				logger.config( "Dummy implementation for CFontConfiguration.getPlatformNameFromComponentFontName" );
			}
			// The platform name is the component name itself, unchanged.
			return componentFontName;
		}
	}
}
