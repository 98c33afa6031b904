/*
 * Shows an SWT form where the user picks how many colors, numbers and shapes the tokens vary by,
 * how many copies of each token to make, which property boards to build, and whether to discard
 * the old tokens; callers read these choices back through the public getters. Each property row
 * has a check box that enables the row's count combo and board check box. The getters test that
 * enabled state, so a disabled property counts as 1, or as -1 for the number. Any combo change or
 * check toggle recomputes the summary label, whose token total is the product of the four counts.
 * The controls are built first, then placed with FormLayout attachments, then given one font, and
 * the shell is held at a fixed size.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import com.lorsalix.tuples.common.ui.MessageBox;
import com.lorsalix.tuples.common.ui.OKCancelDialog;
import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.ui.shape.Circle;
import com.lorsalix.tuples.groupscribbles.ui.shape.Heart;
import com.lorsalix.tuples.groupscribbles.ui.shape.Shape;
import com.lorsalix.tuples.groupscribbles.ui.shape.Square;
import com.lorsalix.tuples.groupscribbles.ui.shape.Star;
import com.lorsalix.tuples.groupscribbles.ui.shape.Triangle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CreateTokensDialog extends OKCancelDialog {

   private static final String SHELL_TEXT = "Create Tokens";
   private static final String PROPERTIES_TEXT = "Tokens'\nProperties";
   private static final String MAKE_BOARD_TEXT = "Make\nBoards";

   /**
    * Order matters: getColors takes the first N names here, so choosing 3 colors yields crimson,
    * cobalt and lemon. This array must hold at least COLOR_MAX names, or getColors would index
    * past its end.
    */
   private static final String[] DEFAULT_COLOR_NAMES =
         new String[] { "crimson", "cobalt", "lemon", "cyan", "magenta",
               "copper", "chrome", "charcoal", "graphite", "umber", "sienna",
               "nickel", "scarlet", "ultramarine", "olive", "cerulean",
               "eggplant", "peach", "rose", "violet" };
   /**
    * The same first-N rule as the color names applies: 2 shapes gives the Circle and Triangle
    * instances. These objects are shared, so every getShapes call returns the same instances, and
    * SHAPE_MAX must not exceed this array's length.
    */
   private static final Shape[] DEFAULT_SHAPES = new Shape[] { new Circle(),
         new Triangle(), new Star(), new Square(), new Heart() };

   /**
    * Maps each default color name to its Color. It is filled once at class load and read by
    * getColors and by the reverse lookup getColorName.
    */
   public static final HashMap COLORS;

   static {
      COLORS = new HashMap();

      // Entry i pairs DEFAULT_COLOR_NAMES[i] with its RGB triple, so the index positions must stay
      // in step with the name array. All 20 triples are distinct.
      COLORS.put(DEFAULT_COLOR_NAMES[0], ColorManager.getColor(193, 17, 56));
      COLORS.put(DEFAULT_COLOR_NAMES[1], ColorManager.getColor(0, 0, 187));
      COLORS.put(DEFAULT_COLOR_NAMES[2], ColorManager.getColor(232, 220, 0));
      COLORS.put(DEFAULT_COLOR_NAMES[3], ColorManager.getColor(0, 217, 217));
      COLORS.put(DEFAULT_COLOR_NAMES[4], ColorManager.getColor(193, 0, 193));
      COLORS.put(DEFAULT_COLOR_NAMES[5], ColorManager.getColor(255, 128, 0));
      COLORS.put(DEFAULT_COLOR_NAMES[6], ColorManager.getColor(194, 192, 160));
      COLORS.put(DEFAULT_COLOR_NAMES[7], ColorManager.getColor(50, 50, 50));

      COLORS.put(DEFAULT_COLOR_NAMES[8], ColorManager.getColor(100, 100, 100));
      COLORS.put(DEFAULT_COLOR_NAMES[9], ColorManager.getColor(167, 115, 67));
      COLORS.put(DEFAULT_COLOR_NAMES[10], ColorManager.getColor(205, 173, 46));
      COLORS.put(DEFAULT_COLOR_NAMES[11], ColorManager.getColor(200, 200, 200));
      COLORS.put(DEFAULT_COLOR_NAMES[12], ColorManager.getColor(146, 43, 24));
      COLORS.put(DEFAULT_COLOR_NAMES[13], ColorManager.getColor(73, 11, 125));
      COLORS.put(DEFAULT_COLOR_NAMES[14], ColorManager.getColor(180, 200, 0));
      COLORS.put(DEFAULT_COLOR_NAMES[15], ColorManager.getColor(4, 163, 181));
      COLORS.put(DEFAULT_COLOR_NAMES[16], ColorManager.getColor(126, 0, 150));
      COLORS.put(DEFAULT_COLOR_NAMES[17], ColorManager.getColor(255, 210, 149));
      COLORS.put(DEFAULT_COLOR_NAMES[18], ColorManager.getColor(247, 179, 218));
      COLORS.put(DEFAULT_COLOR_NAMES[19], ColorManager.getColor(207, 164, 242));
   }

   /**
    * Only the color row starts enabled, so the number and shape counts start at 1 in the total.
    */
   private static final boolean DEFAULT_COLOR_SELECTED = true;
   private static final boolean DEFAULT_NUMBER_SELECTED = false;
   private static final boolean DEFAULT_SHAPE_SELECTED = false;

   /**
    * These are the item counts for each combo. setItems fills in the values 1..max, so index i in
    * a property combo means the value i + 1.
    */
   private static final int COLOR_MAX = 20;
   private static final int NUMBER_MAX = 20;
   private static final int SHAPE_MAX = 5;
   private static final int PILE_MAX = 20;

   /**
    * Index 3 selects the value 4 in the 1-based property combos. Index 4 in the pile combo, which
    * starts at 0, also selects 4. With the default check states, the first summary reads 4 x 1 x 1
    * x 4 = 16 tokens.
    */
   private static final int DEFAULT_COLOR_INDEX = 3;
   private static final int DEFAULT_NUMBER_INDEX = 3;
   private static final int DEFAULT_SHAPE_INDEX = 3;
   private static final int DEFAULT_PILE_INDEX = 4;

   /**
    * Read-only, so the combo text can only be one of the listed items, which the index-based
    * getters rely on.
    */
   private static final int COMBO_STYLES = SWT.DROP_DOWN | SWT.READ_ONLY;

   /**
    * These are the keys under which each property check box stores its combo and its board check
    * box with setData; the shared selection listener reads them back.
    */
   private static final String COMBO = "my_combo";
   private static final String BOARD_BUTTON = "my_board_button";

   private static final String SUMMARY_START = "This will create ";
   private static final String SUMMARY_END = " tokens.\n";
   private static final String PILE_START = "Make each token ";
   private static final String PILE_END = " times.";

   private static final String WARN_DELETE_MESSAGE = "This will also delete "
         + "the old group boards (if any).\n"
         + "To keep that data, you must first use the Board Manager to clone "
         + "the boards with a new name.\n"
         + "Continue?";

   /**
    * The constructor's resize listener re-applies this fixed size on every resize.
    */
   private static final Point SHELL_SIZE = new Point(240, 300);
   /**
    * Width hint for every property combo and for the pile combo.
    */
   private static final int COMBO_WIDTH = 24;

   private Label mPropertiesLabel;
   private Button mColorButton;
   private Combo mColorCombo;
   private Button mNumberButton;
   private Combo mNumberCombo;
   private Button mShapeButton;
   private Combo mShapeCombo;
   private Label mSeparatorLabel;
   private Label mMakeBoardLabel;
   private Button mColorBoardButton;
   private Button mNumberBoardButton;
   private Button mShapeBoardButton;
   private Label mPileLabelStart;
   private Label mPileLabelEnd;
   private Combo mPileCombo;
   private Button mDestroyButton;
   private Label mSummaryLabel;

   /**
    * Shared by all four combos, so any selection change rebuilds the summary text.
    */
   private ModifyListener mModifyListener = new ModifyListener() {
      public void modifyText(ModifyEvent e) {
         updateSummary();
      }
   };

   /**
    * The layout must be set before setup attaches FormData to the children. setAllFonts runs last
    * because it only reaches children that already exist.
    */
   public CreateTokensDialog(Shell s) {
      super(s);

      FormLayout formLayout = new FormLayout();
      formLayout.spacing = 5;
      formLayout.marginHeight = 5;
      formLayout.marginWidth = 5;
      mShell.setLayout(formLayout);

      mShell.addControlListener(new ControlListener() {
         public void controlMoved(ControlEvent e) {
            // do nothing
         }

         public void controlResized(ControlEvent e) {
            // prevent resizing shell
            mShell.setSize(SHELL_SIZE);
         }
      });

      setup();

      setAllFonts();
   }

   protected String getShellText() {
      return SHELL_TEXT;
   }

   /**
    * Order matters here. updateSummary reads the property and pile combos and writes to
    * mSummaryLabel, so all of them must exist first. setupLayoutDatas comes last because its
    * attachments reference every control, including the OK and Cancel buttons made by
    * setupOKCancelButtons.
    */
   protected void setup() {
      setupProperties();
      setupPiles();
      mSummaryLabel = new Label(mShell, SWT.WRAP);
      mSummaryLabel.setBackground(mShell.getBackground());
      updateSummary();
      setupDestroyButton();
      setupOKCancelButtons();

      setupLayoutDatas();
   }

   private void setupProperties() {
      // Shared by the three property check boxes. It finds the row's combo and board box through
      // the data stored by setupButtonsCombo, then enables both to match the check. Unchecking a
      // row makes its count 1 and its board flag false, but it does not clear the board box.
      SelectionListener selectionListener = new SelectionListener() {
         public void widgetSelected(SelectionEvent e) {
            Button b = (Button) e.widget;
            Combo c = (Combo) e.widget.getData(COMBO);
            c.setEnabled(b.getSelection());
            Button makeBoard = (Button) e.widget.getData(BOARD_BUTTON);
            makeBoard.setEnabled(b.getSelection());
            updateSummary();
         }

         // A default selection is handled the same as a normal selection.
         public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
         }
      };

      // Registered only on the color combo. That combo's height becomes the row height for every
      // check box and pile label, so all rows line up with the combo at whatever height the
      // platform gives it.
      ControlListener comboSizeListener = new ControlListener() {
         public void controlMoved(ControlEvent e) {
            // do nothing
         }

         public void controlResized(ControlEvent e) {
            int y = mColorCombo.getSize().y;
            int labelX = mMakeBoardLabel.getSize().x;
            getFormData(mColorButton).height = y;
            updateBoardButton(mColorBoardButton, y, labelX);
            getFormData(mNumberButton).height = y;
            updateBoardButton(mNumberBoardButton, y, labelX);
            getFormData(mShapeButton).height = y;
            updateBoardButton(mShapeBoardButton, y, labelX);
            getFormData(mPileLabelStart).height = y;
            getFormData(mPileLabelEnd).height = y;
            // Re-runs the layout so the changed heights and offsets take effect.
            mShell.layout();
         }

         private FormData getFormData(Control control) {
            return (FormData) control.getLayoutData();
         }

         // Centers a board check box under the Make Boards label. With a 40-pixel label and a
         // 16-pixel button, the left offset from the separator is (40 - 16) / 2 = 12. This relies
         // on connectFormDataToEachOther having set fd.left.
         private void updateBoardButton(Button boardButton, int y, int labelX) {
            FormData fd = getFormData(boardButton);
            // easy way to set button height
            fd.height = y;
            fd.left.offset = (labelX - boardButton.getSize().x) / 2;
         }
      };

      mPropertiesLabel = new Label(mShell, SWT.WRAP);
      mPropertiesLabel.setText(PROPERTIES_TEXT);
      mPropertiesLabel.setBackground(mShell.getBackground());

      mMakeBoardLabel = new Label(mShell, SWT.WRAP);
      mMakeBoardLabel.setText(MAKE_BOARD_TEXT);
      mMakeBoardLabel.setBackground(mShell.getBackground());

      // A vertical line between the count column and the board column; setupLayoutDatas runs it
      // from the top down to the pile row.
      mSeparatorLabel =
            new Label(mShell, SWT.SEPARATOR | SWT.VERTICAL);
      mSeparatorLabel.setBackground(ColorManager.getColor(SWT.COLOR_BLACK));

      mColorButton = new Button(mShell, SWT.CHECK);
      mColorCombo = new Combo(mShell, COMBO_STYLES);
      mColorBoardButton = new Button(mShell, SWT.CHECK);
      mColorButton.setText("Color");
      setItems(mColorCombo, COLOR_MAX);
      // The initial selection is made before setupButtonsCombo attaches the modify listener that
      // calls updateSummary, which needs mSummaryLabel.
      mColorCombo.select(DEFAULT_COLOR_INDEX);
      setupButtonsCombo(mColorButton, mColorCombo, mColorBoardButton,
            selectionListener);
      mColorCombo.addControlListener(comboSizeListener);

      mNumberButton = new Button(mShell, SWT.CHECK);
      mNumberCombo = new Combo(mShell, COMBO_STYLES);
      mNumberBoardButton = new Button(mShell, SWT.CHECK);
      mNumberButton.setText("Number");
      setItems(mNumberCombo, NUMBER_MAX);
      mNumberCombo.select(DEFAULT_NUMBER_INDEX);
      setupButtonsCombo(mNumberButton, mNumberCombo, mNumberBoardButton,
            selectionListener);

      mShapeButton = new Button(mShell, SWT.CHECK);
      mShapeCombo = new Combo(mShell, COMBO_STYLES);
      mShapeBoardButton = new Button(mShell, SWT.CHECK);
      mShapeButton.setText("Shape");
      setItems(mShapeCombo, SHAPE_MAX);
      mShapeCombo.select(DEFAULT_SHAPE_INDEX);
      setupButtonsCombo(mShapeButton, mShapeCombo, mShapeBoardButton,
            selectionListener);

      // Each check box, combo and board box is set separately here, because a programmatic
      // setSelection does not fire the selection listener that normally keeps them in step.
      mColorButton.setSelection(DEFAULT_COLOR_SELECTED);
      mNumberButton.setSelection(DEFAULT_NUMBER_SELECTED);
      mShapeButton.setSelection(DEFAULT_SHAPE_SELECTED);
      mColorCombo.setEnabled(DEFAULT_COLOR_SELECTED);
      mNumberCombo.setEnabled(DEFAULT_NUMBER_SELECTED);
      mShapeCombo.setEnabled(DEFAULT_SHAPE_SELECTED);
      mColorBoardButton.setEnabled(DEFAULT_COLOR_SELECTED);
      mNumberBoardButton.setEnabled(DEFAULT_NUMBER_SELECTED);
      mShapeBoardButton.setEnabled(DEFAULT_SHAPE_SELECTED);
   }

   /**
    * Links one property row: the check box keeps references to its combo and board box for the
    * shared selection listener, and the combo reports its changes to the summary.
    */
   private void setupButtonsCombo(Button button, Combo combo,
         Button boardButton, SelectionListener selectionListener) {
      button.setBackground(mShell.getBackground());
      boardButton.setBackground(mShell.getBackground());
      button.setData(COMBO, combo);
      button.setData(BOARD_BUTTON, boardButton);
      combo.addModifyListener(mModifyListener);
      button.addSelectionListener(selectionListener);
   }

   /**
    * The pile combo gets an extra leading "0" item. Unlike the property combos, its index
    * therefore equals its value (index 4 means 4 piles), and 0 piles, and so 0 tokens in total,
    * can be chosen.
    */
   private void setupPiles() {
      mPileLabelStart = new Label(mShell, SWT.WRAP);
      mPileLabelStart.setText(PILE_START);
      mPileLabelStart.setBackground(mShell.getBackground());
      mPileCombo = new Combo(mShell, COMBO_STYLES);
      mPileCombo.add("0", 0);
      setItems(mPileCombo, PILE_MAX);
      mPileCombo.select(DEFAULT_PILE_INDEX);
      mPileCombo.addModifyListener(mModifyListener);
      mPileLabelEnd = new Label(mShell, SWT.WRAP);
      mPileLabelEnd.setText(PILE_END);
      mPileLabelEnd.setBackground(mShell.getBackground());
   }

   /**
    * Appends the values 1 to m as text. In the property combos these are the only items, so index
    * i stands for the value i + 1.
    */
   private void setItems(Combo c, int m) {
      for (int i = 0; i < m; i++) {
         c.add(String.valueOf(i + 1));
      }
   }

   /**
    * Starts checked, so by default pressing OK asks for confirmation.
    */
   private void setupDestroyButton() {
      mDestroyButton = new Button(mShell, SWT.CHECK);
      mDestroyButton.setText("Destroy all old Tokens");
      mDestroyButton.setBackground(mShell.getBackground());
      mDestroyButton.setSelection(true);
   }

   /**
    * Builds a FormLayout grid. The property rows run down the left side up to the separator, and
    * the board boxes sit to its right under the Make Boards label. The pile row, summary, destroy
    * box and OK/Cancel follow, the last three stacked up from the bottom. Each row's top attaches
    * to the bottom of the row above it.
    */
   protected void setupLayoutDatas() {
      FormData fdPropLabel = new FormData();
      fdPropLabel.top = new FormAttachment(0);
      fdPropLabel.left = new FormAttachment(0);
      fdPropLabel.right = new FormAttachment(mSeparatorLabel);
      mPropertiesLabel.setLayoutData(fdPropLabel);

      FormData fdSep = new FormData();
      fdSep.top = new FormAttachment(0);
      fdSep.right = new FormAttachment(mMakeBoardLabel);
      // The bottom attaches to the pile label, so the separator ends at the top of the pile row.
      fdSep.bottom = new FormAttachment(mPileLabelEnd);
      mSeparatorLabel.setLayoutData(fdSep);

      FormData fdBoardLabel = new FormData();
      fdBoardLabel.top = new FormAttachment(0);
      fdBoardLabel.right = new FormAttachment(100);
      mMakeBoardLabel.setLayoutData(fdBoardLabel);

      FormData fdColorButton = new FormData();
      FormData fdColorCombo = new FormData();
      FormData fdColorBoard = new FormData();
      // Layout data is set before connectFormDataToEachOther, because that method reads it back
      // with getLayoutData.
      mColorButton.setLayoutData(fdColorButton);
      mColorCombo.setLayoutData(fdColorCombo);
      mColorBoardButton.setLayoutData(fdColorBoard);
      connectFormDataToEachOther(mColorButton, mColorCombo, mColorBoardButton);
      fdColorButton.top = new FormAttachment(mPropertiesLabel);
      fdColorCombo.top = new FormAttachment(mPropertiesLabel);
      fdColorBoard.top = new FormAttachment(mMakeBoardLabel);

      FormData fdNumberButton = new FormData();
      FormData fdNumberCombo = new FormData();
      FormData fdNumberBoard = new FormData();
      mNumberButton.setLayoutData(fdNumberButton);
      mNumberCombo.setLayoutData(fdNumberCombo);
      mNumberBoardButton.setLayoutData(fdNumberBoard);
      connectFormDataToEachOther(mNumberButton, mNumberCombo,
            mNumberBoardButton);
      fdNumberButton.top = new FormAttachment(mColorCombo);
      fdNumberCombo.top = new FormAttachment(mColorCombo);
      fdNumberBoard.top = new FormAttachment(mColorBoardButton);

      FormData fdShapeButton = new FormData();
      FormData fdShapeCombo = new FormData();
      FormData fdShapeBoard = new FormData();
      mShapeButton.setLayoutData(fdShapeButton);
      mShapeCombo.setLayoutData(fdShapeCombo);
      mShapeBoardButton.setLayoutData(fdShapeBoard);
      connectFormDataToEachOther(mShapeButton, mShapeCombo, mShapeBoardButton);
      fdShapeButton.top = new FormAttachment(mNumberCombo);
      fdShapeCombo.top = new FormAttachment(mNumberCombo);
      fdShapeBoard.top = new FormAttachment(mNumberBoardButton);

      FormData fdPile1 = new FormData();
      FormData fdPileCombo = new FormData();
      FormData fdPile2 = new FormData();
      fdPile1.top = new FormAttachment(mShapeCombo);
      fdPile1.left = new FormAttachment(0);
      fdPileCombo.width = COMBO_WIDTH;
      fdPileCombo.top = new FormAttachment(mShapeCombo);
      fdPileCombo.left = new FormAttachment(mPileLabelStart);
      fdPile2.top = new FormAttachment(mShapeCombo);
      fdPile2.left = new FormAttachment(mPileCombo);
      fdPile2.right = new FormAttachment(100);
      mPileLabelStart.setLayoutData(fdPile1);
      mPileCombo.setLayoutData(fdPileCombo);
      mPileLabelEnd.setLayoutData(fdPile2);

      // The summary label fills the vertical space between the pile row and the destroy check box.
      FormData fdSumLabel = new FormData();
      fdSumLabel.top = new FormAttachment(mPileCombo);
      fdSumLabel.left = new FormAttachment(0);
      fdSumLabel.right = new FormAttachment(100);
      fdSumLabel.bottom = new FormAttachment(mDestroyButton);
      mSummaryLabel.setLayoutData(fdSumLabel);

      FormData fdDestroy = new FormData();
      fdDestroy.left = new FormAttachment(0);
      fdDestroy.right = new FormAttachment(100);
      fdDestroy.bottom = new FormAttachment(mOKButton);
      mDestroyButton.setLayoutData(fdDestroy);

      // OK's right edge sits at the horizontal middle and Cancel attaches to its right, so the two
      // 50x30 buttons meet at the center.
      FormData fdOK = new FormData(50, 30);
      fdOK.bottom = new FormAttachment(100);
      fdOK.right = new FormAttachment(50);
      mOKButton.setLayoutData(fdOK);
      FormData fdCancel = new FormData(50, 30);
      fdCancel.bottom = new FormAttachment(100);
      fdCancel.left = new FormAttachment(mOKButton);
      mCancelButton.setLayoutData(fdCancel);
   }

   /**
    * Sets the horizontal attachments shared by every property row and leaves the top attachments
    * to the caller. FormData must already be set on all three controls.
    */
   private void connectFormDataToEachOther(Button button, Combo combo,
         Button boardButton) {
      FormData fdButton = (FormData) button.getLayoutData();
      FormData fdCombo = (FormData) combo.getLayoutData();
      FormData fdBoard = (FormData) boardButton.getLayoutData();
      fdCombo.width = COMBO_WIDTH;

      fdButton.left = new FormAttachment(0);
      fdButton.right = new FormAttachment(combo);
      fdCombo.right = new FormAttachment(mSeparatorLabel);
      fdBoard.left = new FormAttachment(mSeparatorLabel);
      fdBoard.right = new FormAttachment(100);
   }

   /**
    * Only the shell's direct children receive TEXT_FONT.
    */
   private void setAllFonts() {
      Control[] children = mShell.getChildren();
      for (int i = 0; i < children.length; i++) {
         children[i].setFont(TEXT_FONT);
      }
   }

   /**
    * With destroy checked, the inherited OK handling runs only if the user answers OK in the
    * warning box; any other answer skips it. The box is disposed in both cases.
    */
   protected void handleOKPressed() {
      if (getDestroyOld()) {
         MessageBox mb = new MessageBox(mShell, 1);
         mb.setMessage(WARN_DELETE_MESSAGE);
         int result = mb.open();
         if (result == SWT.OK) {
            super.handleOKPressed();
         }
         mb.dispose();
      } else {
         super.handleOKPressed();
      }
   }

   /**
    * Builds text such as "This will create 64 tokens." followed by "(4 Colors x 4 Numbers) x " and
    * "(4 Piles of each Token)" on separate lines, for 4 colors, 4 numbers, shape off and 4 piles.
    * The bracketed factor list is left out when no property is enabled.
    */
   private void updateSummary() {
      String times = " x ";
      String text = SUMMARY_START;
      text += getTotalTokens();
      text += SUMMARY_END;
      int numEnabled = (mColorCombo.isEnabled() ? 1 : 0)
            + (mNumberCombo.isEnabled() ? 1 : 0)
            + (mShapeCombo.isEnabled() ? 1 : 0);
      if (numEnabled > 0) {
         text += "(";
         if (mColorCombo.isEnabled()) {
            text += getColorSelection() + " Colors";
            // Color is always the first term, so a separator follows it whenever any other term is
            // on.
            if (numEnabled > 1) {
               text += times;
            }
         }
         if (mNumberCombo.isEnabled()) {
            text += getNumberSelection() + " Numbers";
            // " x " is added after Numbers only when Shape, the only term left after it, is on.
            if (mShapeCombo.isEnabled()) {
               text += times;
            }
         }
         if (mShapeCombo.isEnabled()) {
            text += getShapeSelection() + " Shapes";
         }
         text += ")" + times + "\n";
      }
      text += "(" + getPileSelection() + " Piles of each Token)";
      mSummaryLabel.setText(text);
   }

   /**
    * A disabled property contributes 1, so 4 colors with 3 piles gives 4 x 1 x 1 x 3 = 12, and 0
    * piles makes the total 0. The largest product is 20 x 20 x 5 x 20 = 40000.
    */
   private int getTotalTokens() {
      int colors = getColorSelection();
      int numbers = getNumberSelection();
      int shapes = getShapeSelection();
      int piles = getPileSelection();
      return colors * numbers * shapes * piles;
   }

   /**
    * Turns the 1-based index into a count, or gives 1 when the row is disabled so that the product
    * is unchanged.
    */
   private int getColorSelection() {
      return mColorCombo.isEnabled() ? (mColorCombo.getSelectionIndex() + 1)
            : 1;
   }

   private int getNumberSelection() {
      return mNumberCombo.isEnabled() ? (mNumberCombo.getSelectionIndex() + 1)
            : 1;
   }

   private int getShapeSelection() {
      return mShapeCombo.isEnabled() ? (mShapeCombo.getSelectionIndex() + 1)
            : 1;
   }

   /**
    * Here the index equals the count because of the leading "0" item.
    */
   private int getPileSelection() {
      return mPileCombo.getSelectionIndex();
   }

   /**
    * Returns the first getColorSelection() colors in name order. When the color row is off, this
    * is one color, the first entry, rather than an empty list.
    */
   public List getColors() {
      ArrayList ret = new ArrayList();
      for (int i = 0; i < getColorSelection(); i++) {
         ret.add(COLORS.get(DEFAULT_COLOR_NAMES[i]));
      }
      return ret;
   }

   /**
    * Returns -1 rather than 1 when the number row is off, so callers can tell "no numbering" from
    * a count of 1.
    */
   public int getNumber() {
      return mNumberCombo.isEnabled() ? getNumberSelection() : -1;
   }

   /**
    * As with colors, a disabled shape row still yields one shape, the first in DEFAULT_SHAPES.
    */
   public List getShapes() {
      ArrayList ret = new ArrayList();
      for (int i = 0; i < getShapeSelection(); i++) {
         ret.add(DEFAULT_SHAPES[i]);
      }
      return ret;
   }

   /**
    * The row must also be enabled, so a board box left checked on a disabled row reports false.
    */
   public boolean getCreateColorBoards() {
      return mColorBoardButton.isEnabled() && mColorBoardButton.getSelection();
   }

   public boolean getCreateNumberBoards() {
      return mNumberBoardButton.isEnabled()
            && mNumberBoardButton.getSelection();
   }

   public boolean getCreateShapeBoards() {
      return mShapeBoardButton.isEnabled() && mShapeBoardButton.getSelection();
   }

   public int getPiles() {
      return getPileSelection();
   }

   /**
    * Nothing in this class disables the destroy box, so in practice this is its check state.
    */
   public boolean getDestroyOld() {
      return mDestroyButton.isEnabled() && mDestroyButton.getSelection();
   }

   /**
    * For testing only.
    */
   public static void main(String[] args) {
      Display d = Display.getDefault();
      Shell shell = new Shell(d);
      CreateTokensDialog ctd = new CreateTokensDialog(shell);
      shell.open();
      ctd.run();
   }

   /**
    * Finds the name by a linear search over the map, returning the first key whose Color equals
    * the argument, or an empty string when none does.
    */
   public static String getColorName(Color color) {
      Iterator iter = COLORS.keySet().iterator();
      while (iter.hasNext()) {
         String key = (String) iter.next();
         if (COLORS.get(key).equals(color)) {
            return key;
         }
      }
      return "";
   }
}
