package com.rockerhieu.rvadapter.endless;

public final class R {
  private R() {
  }

  public static final class attr {
    private attr() {  
    }
    
    
    public static final int layoutManager = 0x7f0400bf;
    
    
    public static final int reverseLayout = 0x7f040108;
    
    
    public static final int spanCount = 0x7f04011a;
    
    
    public static final int stackFromEnd = 0x7f040120;
  }

  public static final class dimen {
    private dimen() {  
    }
    
    
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07006c;
    
    
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f07006d;
    
    
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f07006e;
  }

  public static final class id {
    private id() {  
    }
    
    
    public static final int item_touch_helper_previous_elevation = 0x7f09008d;
  }

  public static final class layout {
    private layout() {  
    }
    
    
    public static final int item_loading = 0x7f0c003e;
  }

  public static final class string {
    private string() {  
    }
    
    
    public static final int app_name = 0x7f0e0061;
  }

  public static final class styleable {
    private styleable() {  
    }
    
    
    public static final int[] RecyclerView = new int[] {
      0x010100c4, 0x010100eb, 0x010100f1, 0x7f040095,
      0x7f040096, 0x7f040097, 0x7f040098, 0x7f040099,
      0x7f0400bf, 0x7f040108, 0x7f04011a, 0x7f040120
    };
    
    
    public static final int RecyclerView_android_orientation = 0;
    
    
    public static final int RecyclerView_android_clipToPadding = 1;
    
    
    public static final int RecyclerView_android_descendantFocusability = 2;
    
    
    public static final int RecyclerView_fastScrollEnabled = 3;
    
    
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    
    
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    
    
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    
    
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    
    
    public static final int RecyclerView_layoutManager = 8;
    
    
    public static final int RecyclerView_reverseLayout = 9;
    
    
    public static final int RecyclerView_spanCount = 10;
    
    
    public static final int RecyclerView_stackFromEnd = 11;
  }
}
