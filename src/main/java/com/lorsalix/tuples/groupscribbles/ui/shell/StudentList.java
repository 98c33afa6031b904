package com.lorsalix.tuples.groupscribbles.ui.shell;

import com.lorsalix.tuples.common.util.ColorManager;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class StudentList extends Canvas {
   TeacherScribblesShell mScribbleShell;

   // Listeners
   private MouseListener mStudentMouseListener; // selects a student, deselects the others

   // Menu item types
   private static final String ITEM_TYPE = "ITEM_TYPE";
   private static final int MENU_VIEW_BOARD = 0;
   private static final int MENU_SILENCE_STUDENT = 1;

   // Data
   private static final String STUDENT_COLOR = "STUDENT_COLOR";
   private static final String CONTAINER = "CONTAINER";
   private static final String USER_ID = "USER_ID"; // data name used to store user ID

   // Private members
   private Label mCurrentStudent = null;
   private static Font studentRegularFont = new Font(Display.getCurrent(), "Arial", 10, SWT.NORMAL);
   private static Font studentSelectedFont = new Font(Display.getCurrent(), "Arial", 10, SWT.BOLD);


   // Maps user IDs to canvas objects
   private HashMap mIDsToItemsMap = new HashMap();

   // repaints the whole list
   public Runnable mUpdater = new Runnable() {
      public void run() {
         redraw(0, 0, getSize().x, getSize().y, true);
         Display.getCurrent().update();
      }
   };


   /**
    * Constructor
    */
   public StudentList(TeacherScribblesShell p) {
      super(p.getShell(), SWT.NONE);
      // init vars
      mScribbleShell = p;
      // set colors
      this.setBackground(ColorManager.getColor(1));

      // set up the layout
      GridLayout layout = new GridLayout();
      layout.numColumns = 1;
      layout.verticalSpacing = 0;
      // add a small margin
      layout.marginHeight = 1;
      layout.marginWidth = 1;
      this.setLayout(layout);

      // When the user clicks in the StudentList area, but not on a student, this
      // will deselect the current student
      addMouseListener(new MouseListener() {
         // don't care
         public void mouseDoubleClick(MouseEvent e) {}

         public void mouseDown(MouseEvent e) {
            // deselect other students
            if (mCurrentStudent != null && !mCurrentStudent.isDisposed()) {
               HashMap statusMap = new HashMap();
               // add "unhighlight" command for the current student
               statusMap.put(mCurrentStudent.getData(USER_ID), new Integer(-1));
               // add "unhighlight" command for the teacher
               statusMap.put(mScribbleShell.getUserID(), new Integer(-1));
               // deselect current
               deselectCurrent();
               // send both "nohighlight" commands
               mScribbleShell.forceHighlightScribbles(statusMap);
            }

         }


         // don't care
         public void mouseUp(MouseEvent e) {}
      });
   }


   /*
    * adds items to this student list from the given table of students
    */
   public void setItems(HashMap names) {
      // add each student from the HashMap
      Iterator iter = names.keySet().iterator();
      String name;
      String id;
      while (iter.hasNext()) {
         name = (String) iter.next();
         id = (String) names.get(name);
         addItem(name, id);
      }
   }


   /**
    * Adding an ID that is already present creates a second row, and the map keeps only the newest
    * container for that ID.
    */
   public void addItem(String name, String userID) {
      // configure the layout data
      GridData canvasData = new GridData();
      canvasData.horizontalAlignment = SWT.FILL;
      canvasData.grabExcessHorizontalSpace = true;

      // create a canvas for the name. This will be colored the user's color.
      Canvas container = new Canvas(this, SWT.NONE);
      // get student's color
      Color color = getStudentColor(userID);
      // The container starts with the plain color, as deselectCurrent leaves it; select darkens it.
      container.setBackground(color);
      container.setLayoutData(canvasData);

      // give this container a GUI layout
      // set up the layout
      GridLayout layout = new GridLayout();
      layout.numColumns = 1;
      // add a small margin
      layout.marginHeight = 1;
      layout.marginWidth = 1;
      container.setLayout(layout);

      // configure Layout data
      GridData labelData = new GridData();
      labelData.horizontalAlignment = SWT.FILL;
      labelData.grabExcessHorizontalSpace = true;

      // add student name to container
      Label newStudent = new Label(container, SWT.NONE);
      newStudent.setText(name);
      newStudent.setFont(studentRegularFont);
      newStudent.setData(STUDENT_COLOR, color);
      // USER_ID, STUDENT_COLOR and CONTAINER are read back in select, deselectCurrent and when
      // building status maps.
      newStudent.setData(USER_ID, userID); // will use this to establish the
      // student's identity
      newStudent.setData(CONTAINER, container); // used to access the parent item in order
      // to change color
      newStudent.setBackground(color);
      newStudent.addMouseListener(getStudentMouseListener());
      newStudent.setMenu(getStudentMenu());

      newStudent.setLayoutData(labelData);

      // make record of the new student in the userID -> Canvas hashmap
      // this will be used to associate the student with a particular
      // Canvas item, and thus obtain the item if need be
      mIDsToItemsMap.put(userID, container);

      // layout to show the new information
      layout();
   }


   private Color getStudentColor(String userID) {
      Color ret = ColorManager.getColor(2);
      try {
         // If the lookup throws, the default color 2 is kept so the row can still be drawn.
         ret = mScribbleShell.getStudentColor(userID);
      } catch (Exception e) {
         System.out.println("ERROR: StudentList: Could not get user color for studentList item "
                                  + userID);
      }
      return ret;
   }


   private MouseListener getStudentMouseListener() {
      if (mStudentMouseListener == null) {
         mStudentMouseListener = new MouseListener() {
            // don't care
            public void mouseDoubleClick(MouseEvent e) {}


            // Builds a single status map and sends it once: -1 clears the previous student, 1
            // highlights the clicked student, and 0 sets the teacher's state. Clicking the
            // selected student again clears it and then selects it again.
            public void mouseDown(MouseEvent e) {
               // create a new map containing which student inst should be highlighted
               // and which should be not
               HashMap statusMap = new HashMap();

               // deselect the currently selected item, if there is one
               if (mCurrentStudent != null && !mCurrentStudent.isDisposed()) {
                  statusMap.put(mCurrentStudent.getData(USER_ID), new Integer(-1));
                  // deselect current
                  deselectCurrent();
               }

               // Set UI to indicate that this student has been selected,
               // and map an Integer value of 1 for the student,
               // an Integer value of 0 for the teacher
               if (((labelClass == null)
                     ? (labelClass = loadClass("org.eclipse.swt.widgets.Label"))
                     : labelClass).isAssignableFrom(e.widget.getClass())) {
                  Label student = (Label) e.widget;
                  // select this student
                  select(student);
                  // add "highlight" command for this person
                  statusMap.put(student.getData(USER_ID), new Integer(1));
                  // add "teacher unhighlight" command
                  statusMap.put(mScribbleShell.getUserID(), new Integer(0));
               }

               // if no item was selected, add "unhighlight" command for the teacher
               else {
                  // In this branch no student gets a highlight, so the teacher is also told to
                  // unhighlight.
                  statusMap.put(mScribbleShell.getUserID(), new Integer(-1));
               }

               // tell console to highlight
               mScribbleShell.forceHighlightScribbles(statusMap);
            }


            // don't care
            public void mouseUp(MouseEvent e) {}
         };
      }
      return mStudentMouseListener;
   }


   // Deselect currently selected student
   private void deselectCurrent() {
      // Precondition: mCurrentStudent is non-null. Callers check for null and for disposal first.
      System.out.println("DEBUG: StudentList: Teacher unselecting "
                               + mCurrentStudent.getData(USER_ID));
      // unhighlight
      Color color = (Color) mCurrentStudent.getData(STUDENT_COLOR);
      Canvas container = (Canvas) mCurrentStudent.getData(CONTAINER);
      container.setBackground(color);
      mCurrentStudent.setFont(studentRegularFont);
      container.redraw(0, 0, container.getSize().x, container.getSize().y, true);
      mCurrentStudent = null;
   }


   // Select a new student
   private void select(Label student) {
      System.out.println("DEBUG: StudentList: Teacher selecting "
                               + student.getData(USER_ID));
      // highlight
      Color color = (Color) student.getData(STUDENT_COLOR);
      Canvas container = (Canvas) student.getData(CONTAINER);
      // The selected row gets the darker container color, and deselectCurrent restores the plain
      // color.
      container.setBackground(ColorManager.getDarkerColor(color));
      // set this student to be the current selected student
      mCurrentStudent = student;
      mCurrentStudent.setFont(studentSelectedFont);
      container.redraw(0, 0, container.getSize().x, container.getSize().y, true);
   }


   public String getSelectedStudent() {
      // A disposed label counts as no selection, so the result is null.
      return (mCurrentStudent != null && !mCurrentStudent.isDisposed())
            ? (String) mCurrentStudent.getData(USER_ID)
            : null;
   }


   private Menu getStudentMenu() {
      // A new menu is created for every label, so no menu is shared between rows.
      Menu ret = new Menu(mScribbleShell.getShell(), SWT.POP_UP);

      SelectionListener menuListener = new SelectionListener() {
         // don't care
         public void widgetDefaultSelected(SelectionEvent e) {}


         public void widgetSelected(SelectionEvent e) {
            handleMenuSelection(e);
         }
      };

      MenuItem view = new MenuItem(ret, SWT.PUSH);
      view.setText("View Board");
      view.setData(ITEM_TYPE, new Integer(MENU_VIEW_BOARD));
      view.addSelectionListener(menuListener);

      MenuItem silence = new MenuItem(ret, SWT.CHECK);
      silence.setText("Silence");
      silence.setData(ITEM_TYPE, new Integer(MENU_SILENCE_STUDENT));
      silence.addSelectionListener(menuListener);

      /*
       * Disable menu items until the options are implemented
       */
      silence.setEnabled(false);
      view.setEnabled(false);

      return ret;
   }


   private void handleMenuSelection(SelectionEvent e) {
      // switch on item type
      switch (((Integer) e.widget.getData(ITEM_TYPE)).intValue()) {
         case MENU_VIEW_BOARD:
            showStudentBoard((Label) e.item);
            break;
         case MENU_SILENCE_STUDENT:
            silenceStudent((Label) e.item);
            break;
      }
   }


   private void showStudentBoard(Label studentName) {
      mScribbleShell.showStudentBoard(studentName.getText());
   }


   private void silenceStudent(Label studentName) {

   }

   /*
    * Removes a student from this student list using the user ID of the student to be removed.
    */
   public void removeItemByID(String userID) {
      // remove the student from the mapping of userIDs to students
      Canvas container = (Canvas) mIDsToItemsMap.remove(userID);
      // while a container exists for the userID
      while (container != null) {
         // dispose of the container, which removes it from the layout
         // and the display
         container.dispose();

         // retrieve the next container if it exists
         container = (Canvas) mIDsToItemsMap.remove(userID);
      }
      // layout to show the change
      layout();
   }

   /*
    * Returns whether a student with the given user ID is in this list.
    */
   public boolean hasStudent(String id) {
      return mIDsToItemsMap.containsKey(id);
   }

   // cached class object and loader used for the Label type check
   static Class labelClass;
   static Class loadClass( String className) {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
// End of the StudentList class.
