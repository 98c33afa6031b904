package com.lorsalix.tuples.common.ui;

import com.lorsalix.tuples.common.util.ColorManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * This class is responsible for setting the look and feel of a given interface in a recursive manner.
 *
 */
public class LookAndFeel {
	

	/*
	 * This class provides the look and feel of the interface in which
	 * it was called upon.
	 */
	
	private Display mDisplay;
	private final Font TEXT_FONT;
	private final Font LABEL_FONT;
	private final Color MAIN_INTERFACE_COLOR;
	private final Color WHITE_COLOR;
	
	public LookAndFeel(Display d){
		
		mDisplay = d;
		// Reads LoginPanel.sDisplayType once, so an existing instance keeps its 7- or 12-point
		// fonts.
		int fontSize = LoginPanel.sDisplayType.equals(LoginPanel.DISPLAY_MOBILE) ? 7 : 12;
		TEXT_FONT = new Font(mDisplay, "SansSerif", fontSize, SWT.NORMAL);
		LABEL_FONT = new Font(mDisplay, "SansSerif", fontSize, SWT.NORMAL);
		MAIN_INTERFACE_COLOR = ColorManager.getColor(232, 244, 255);
		WHITE_COLOR  = mDisplay.getSystemColor(SWT.COLOR_WHITE);

	}
	
	
	/**
	 * Recurses into a Shell's child shells and into every Composite child. Only widgets existing
	 * at call time are styled. Labels get LABEL_FONT and others TEXT_FONT. Only the exact Text and
	 * List classes turn white; subclasses keep the main colour.
	 */
	public void setLookAndFeel(Composite composite){
		

		composite.setBackground(MAIN_INTERFACE_COLOR);
		
		 
		// The class objects are looked up once on first use and then cached in the static fields
		// below.
		if ((shellClass != null ? shellClass : (shellClass = loadClass("org.eclipse.swt.widgets.Shell"))).isAssignableFrom(composite.getClass())){
			Shell[] shells = ((Shell) composite).getShells();
			for (int i = 0; i < shells.length; i++){
				setLookAndFeel(shells[i]);
			}
		}
		
		Control[] children = composite.getChildren();
		
		for(int i = 0; i < children.length; i++){
			
			Control child = children[i];
			
			Class child_class = child.getClass();
			
			if ((compositeClass != null ? compositeClass : (compositeClass = loadClass("org.eclipse.swt.widgets.Composite"))).isAssignableFrom(child_class)){
				setLookAndFeel((Composite)child);
			}		
			
			// check if it is a label..we want a different font if so
			if (child_class.equals(labelClass != null ? labelClass : (labelClass = loadClass("org.eclipse.swt.widgets.Label")))){
				child.setFont(LABEL_FONT);
			}
			else{
				child.setFont(TEXT_FONT);
			}
			
			//check if it is a text component, make white if so
			if (child_class.equals(textClass != null ? textClass : (textClass = loadClass("org.eclipse.swt.widgets.Text")))
					|| child_class.equals(listClass != null ? listClass : (listClass = loadClass("org.eclipse.swt.widgets.List"))) ){
				child.setBackground(WHITE_COLOR);
				
			}
			else{
				child.setBackground(MAIN_INTERFACE_COLOR);

			}
		}
	}
	

	static Class shellClass;
	static Class compositeClass;
	static Class labelClass;
	static Class textClass;
	static Class listClass;

	
	/**
	 * Turns a missing class into an Error so callers need no checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
