/*
 * Acts as the native peer for an AWT Frame or Dialog. The create factories build the peer and run
 * initPeer on it before returning it. Each setter turns its Java argument into a native pointer, 0
 * when absent, and hands it with fModelPtr to a native method. Titles come from the target, and
 * the minimum size is fixed.
 */
package apple.awt;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuBar;
import java.awt.Window;
import java.awt.peer.FramePeer;

public class CFrame extends CWindow implements FramePeer
{
	private static final int kMinFrameWidth = 128;
	private static final int kMinFrameHeight = 37;
	private static final Dimension kMinFrameSize = new Dimension( kMinFrameWidth, kMinFrameHeight );

	public static CFrame create( final Frame frame )
	{
		final CFrame newFrame = new CFrame( frame );
		// The peer is returned only after initPeer has run on it.
		newFrame.initPeer();
		return newFrame;
	}

	public static CFrame create( final Dialog dialog )
	{
		final CFrame frame = new CFrame( dialog );
		frame.initPeer();
		return frame;
	}

	CFrame( final Component target )
	{
		super( target );
	}

	@Override
	protected String getTitle()
	{
		if ( this.fTarget instanceof Frame )
		{
			return ( (Frame)this.fTarget ).getTitle();
		}
		// Any target that is not a Frame is cast to Dialog; the factories only build peers for
		// these two types.
		return ( (Dialog)this.fTarget ).getTitle();
	}

/**
 *
 * Frame Methods
 *
 */
	@Override
	public void setIconImage( final Image image )
	{
		long imagePtr = 0;
		if ( image != null )
		{
			imagePtr = CImage.createImage( image ).getNSImage();
		}
		this.setIconImage( this.fModelPtr, imagePtr );
	}

	private native void setIconImage( long modelPtr, long imagePtr );

	@Override
	public Dimension getMinimumSize()
	{
		// Every frame reports the same shared 128 by 37 Dimension.
		return kMinFrameSize;
	}

	@Override
	public void setMenuBar( final MenuBar menubar )
	{
		final CMenuBar menuPeer = CToolkit.targetToPeer( menubar );
		long menuBarPtr = 0;
		if ( menuPeer != null )
		{
			menuBarPtr = menuPeer.fModelPtr;
		}
		// When no menu peer is found, 0 is sent as the menu-bar pointer.
		this.nativeSetMenuBar( this.fModelPtr, menuBarPtr );
	}

	public native void nativeSetMenuBar( long modelPtr, long menuBarPtr );

	@Override
	public void setVisible( final boolean visible )
	{
		// Modality is read only from Dialog targets; a Frame is always passed as non-modal.
		_setVisible( this.fModelPtr, visible, ( (Window)this.fTarget ).isFocusableWindow(),
						this.fTarget instanceof Dialog ? ( (Dialog)this.fTarget ).isModal() : false,
						( (Window)this.fTarget ).isAlwaysOnTop() );
	}
}
