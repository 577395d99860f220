/*
 * Groups the app's shared constants into nested interfaces: file-type and sort-order codes,
 * notification request strings, an intent extra key, preference keys, the explorer's parent-folder
 * marker and stopwatch timings. Interface fields are implicitly public static final, so callers
 * read them as plain constants such as PhMultitaskerDefine.PhPreference.BROWSER_HOMEPAGE.
 */
package com.rennovan.multitasker;

public class PhMultitaskerDefine
{
   public interface FileType
   {
      /**
       * Codes are plain ints, not an enum; UNKNOWN is -1 and the known types run from 1 to 23
       * without gaps, so 0 is not a type code.
       */
      int UNKNOWN = -1;
      int AUDIO = 1;
      int BOX = 2;
      int CONTACTS = 3;
      int DOC = 4;
      int DOCX = 5;
      int ETC = 6;
      int FOLDER = 7;
      int FOLDER_ROOT = 8;
      int FOLDER_UP = 9;
      int HWP = 10;
      int IMG = 11;
      int INSTALL = 12;
      int INTERNET = 13;
      int PDF = 14;
      int PPS = 15;
      int PPT = 16;
      int PPTX = 17;
      int RTF = 18;
      int TXT = 19;
      int VIDEO = 20;
      int XLS = 21;
      int XLSX = 22;
      int ZIP = 23;
   }

   public interface FileSortType
   {
      int UNKNOWN = -1;
      /**
       * NAME is 0, the same value the sorting dialog falls back to when no EXPLORER_SORT_TYPE
       * preference is stored.
       */
      int NAME = 0;
      int DATE = 1;
      int SIZE = 2;
      int TYPE = 3;
   }

   public interface NotiIntent
   {
      /**
       * Each value is a distinct string, one per tool plus exit and setting, so they can be told
       * apart with equals.
       */
      String TORCH = "Multitasker.Torch";
      String EXPLORER = "Multitasker.Explorer";
      String CALCULATOR = "Multitasker.Calculator";
      String NOTE = "Multitasker.Note";
      String INTERNET = "Multitasker.Internet";
      String STOPWATCH = "Multitasker.Stopwatch";
      String CAMERA = "Multitasker.Camera";
      String EXIT = "Multitasker.Exit";
      String SETTING = "Multitasker.Setting";
   }
   
   public interface IntentParam
   {
      String FROM_START = "from start";
   }
   
   public interface PhPreference
   {
      String GENERAL_SHOW_START_MSG = "general_show_start_msg";
      String EXPLORER_SHOW_EXT = "explorer_show_ext";
      /**
       * Written by the sorting dialog as the chosen list position and read back there with 0 as
       * the default.
       */
      String EXPLORER_SORT_TYPE = "explorer_sort_type";
      /**
       * Written by the homepage dialog; when it is absent, that dialog falls back to the
       * browser_homepage string resource.
       */
      String BROWSER_HOMEPAGE = "browser_homepage";
      
      /**
       * Width and height keys come in pairs, one pair per window kind.
       */
      String WINDOW_EXPLORER_WIDTH = "window_explorer_width";
      String WINDOW_EXPLORER_HEIGHT = "window_explorer_height";
      String WINDOW_CALC_WIDTH = "window_calc_width";
      String WINDOW_CALC_HEIGHT = "window_calc_height";
      String WINDOW_WEB_WIDTH = "window_web_width";
      String WINDOW_WEB_HEIGHT = "window_web_height";
      String WINDOW_NOTE_WIDTH = "window_note_width";
      String WINDOW_NOTE_HEIGHT = "window_note_height";
      String WINDOW_CAMERA_WIDTH = "window_camera_width";
      String WINDOW_CAMERA_HEIGHT = "window_camera_height";
   }
   
   public interface ExplorerDefine
   {
      /**
       * Matches the usual file-system name for the parent folder.
       */
      String UPPER_FOLDER_PATH = "..";
   }
   
   public interface PhStopwatchDefine
   {
      int ALARM_DURATION = 2 * 1000; // 2초
      /**
       * ONE_SEC is 40 times TICK_TIME (1000 / 25), and ALARM_DURATION equals two ONE_SEC.
       */
      int TICK_TIME = 25;
      int ONE_SEC = 1000;
   }
}
