package dorrarel.data;

import javax.swing.JFileChooser;

/**
 * The chooser for the export target of "Generate mbook". Its callers use only JFileChooser's own
 * members.
 */
public class BinderFileChooser extends JFileChooser {
}
