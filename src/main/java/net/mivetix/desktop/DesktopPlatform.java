/*
 * Platform services for the desktop: speak does nothing, shared text replaces the clipboard
 * contents, and openFile shows a Swing open dialog and reports through the callback either the
 * chosen file or a cancellation.
 */
package net.mivetix.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import javax.swing.JFileChooser;

import net.mivetix.platform.Platform;
import net.mivetix.platform.ResultCallback;
import net.mivetix.util.SharedConstants;

/**
 * The desktop's platform services: shared text goes to the clipboard and files are chosen in a
 * file dialog.
 */
public final class DesktopPlatform extends Platform {

    @Override
    public void speak() {
    }

    @Override
    public void share(String text) {
        Gdx.app.getClipboard().setContents(text);
    }

    @Override
    public void openFile(String title, ResultCallback<FileHandle> cbk) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        // showOpenDialog blocks until the dialog closes; cancel, closing the window or a dialog
        // error all pass null with the cancelled exception.
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            cbk.onResult(new FileHandle(chooser.getSelectedFile()), null);
        } else {
            cbk.onResult(null, SharedConstants.cancelledException);
        }
    }
}
