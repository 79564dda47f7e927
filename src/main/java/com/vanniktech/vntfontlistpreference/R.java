package com.vanniktech.vntfontlistpreference;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int vnt_fontDirectory = 0x7f040164;

    public static final int vnt_fontPreviewString = 0x7f040165;

    private attr() {
    }
  }

  public static final class string {
    public static final int library_vntfontlistpreference_author = 0x7f0e0086;

    public static final int library_vntfontlistpreference_isOpenSource = 0x7f0e0087;

    public static final int library_vntfontlistpreference_libraryDescription = 0x7f0e0088;

    public static final int library_vntfontlistpreference_libraryName = 0x7f0e0089;

    public static final int library_vntfontlistpreference_libraryVersion = 0x7f0e008a;

    public static final int library_vntfontlistpreference_libraryWebsite = 0x7f0e008b;

    public static final int library_vntfontlistpreference_licenseId = 0x7f0e008c;

    public static final int library_vntfontlistpreference_owner = 0x7f0e008d;

    public static final int library_vntfontlistpreference_repositoryLink = 0x7f0e008e;

    public static final int library_vntfontlistpreference_year = 0x7f0e008f;

    public static final int define_vntfontlistpreference = 0x7f0e006b;

    private string() {
    }
  }

  public static final class styleable {
    public static final int VNTFontListPreference_vnt_fontDirectory = 0;

    public static final int VNTFontListPreference_vnt_fontPreviewString = 1;

    public static final int[] VNTFontListPreference = new int[] {
      0x7f040164,
      0x7f040165
    };

    private styleable() {
    }
  }
}
