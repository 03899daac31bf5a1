/*
 * Shows a centred popup listing the entries of ClanImage.clanImages page by page, each row with an
 * icon or a colour swatch, a name and a price label, above a bottom bar with select and close
 * buttons. open() sizes the panel, reads the entry count and builds a ScrollPhysics for the rows.
 * Each frame update() runs the scroll momentum, asks the server for a neighbouring page when the
 * list is dragged well past either end, and slides the panel; handleInput() drives the selection
 * and paint() draws it. Pages are changed only by sending icon requests to GameClient, so
 * currentPage and pageCount are only read here. Choosing an entry or closing makes the panel slide
 * off to the right, after which visible turns false.
 */
package tab_4;

import tab_4.coreLG.GameCore;

public final class ItemPickerDialog
  implements ResultListener
{
  private int pageX;
  private int pageY;
  private int pageWidth;
  private int pageHeight;
  private MenuItem leftButton;
  private MenuItem rightButton;
  /**
   * Pixel height of one list row; it is also the cell size given to the scroller, so selection
   * index times cellSize is a row's scroll offset.
   */
  private int rowHeight = 24;
  /**
   * Swatch colours as packed RGB ints, read at index row + 1 for entries that have no sprite
   * image; it holds 25 values, the same count as colorNames.
   */
  public static int[] rowColors = new int[] { 0, 16777215, 16580535, 16187136, 16765814, 16756224, 10447872, 16739693, 16715021, 11666950, 11141027, 5308227, 1167362, 10335999, 5078015, 70112, 11008767, 2618111, 53212, 14657791, 12603903 >> 0, 9769952, 12500670, 6250335, 0 };
  public static String[] colorNames = { "", "Tr\u1eafng", "V\u00e0ng nh\u1ea1t", "V\u00e0ng \u0111\u1eadm", "Cam nh\u1ea1t", "Cam", "N\u00e2u", "\u0110\u1ecf nh\u1ea1t", "\u0110\u1ecf", "\u0110\u1ecf \u0111\u1eadm", "L\u00e1 c\u00e2y nh\u1ea1t", "L\u00e1 c\u00e2y", "L\u00e1c c\u00e2y \u0111\u1eadm", "D\u01b0\u01a1ng nh\u1ea1t", "D\u01b0\u01a1ng", "D\u01b0\u01a1ng \u0111\u1eadm", "Xanh d\u1ea1 nh\u1ea1t", "Xanh d\u1ea1", "Xanh d\u1ea1 \u0111\u1eadm", "T\u00edm nh\u1ea1t", "T\u00edm", "T\u00edm \u0111\u1eadm", "X\u00e1m nh\u1ea1t", "X\u00e1m \u0111\u1eadm", "\u0110en" };
  /**
   * Zero-based page being shown; the title prints it plus one over pageCount.
   */
  public static byte currentPage;
  public static byte pageCount;
  private int itemCount = 0;
  private int headerHeight = 20;
  /**
   * Created fresh in open() and set to null by resetScroll(), which is how the list stops reacting
   * while the panel slides away.
   */
  private ScrollPhysics scroller;
  /**
   * Horizontal slide of the whole panel: paint() shifts everything left by scrollPos, and update()
   * eases scrollPos toward targetScroll.
   */
  private int targetScroll;
  private int scrollPos;
  private int scrollDelta;
  private int scrollSpeed;
  public boolean visible;
  private boolean closing;
  public String input;
  private ItemList items = new ItemList("vItems");
  /**
   * Row index under keyboard or touch control; in multiplayer it is copied from the scroller's
   * snap index and can be -1.
   */
  private int selectedIndex;
  /**
   * Last valid selection: it is the row drawn with the highlight font and the one sent when select
   * is pressed, and it is not overwritten by -1.
   */
  private int lastSelected;
  
  /**
   * Rebuilds the layout and scroller from the current entry list and puts the panel back at rest
   * at scroll position 0; the close argument is not read.
   */
  public final void open(final boolean close)
  {
    ItemSlot2 item = Boss.instance.nameTag;
 
    visible = true;
    closing = false;


    if (closing) {
      pageWidth = 170;
      pageHeight = 118;
      // Centres the panel: with a 240-pixel-wide screen pageX is 120 - 85 = 35.
      pageX = ((GameCore.screenWidth / 2) - (pageWidth / 2));
      pageY = ((GameCore.screenHeight / 2) - (pageHeight / 2));
    } else {
      pageWidth = 170;
      pageHeight = 170;
      pageX = ((GameCore.screenWidth / 2) - (pageWidth / 2));
      pageY = (GameCore.screenHeight / 2 - pageHeight / 2);
      if (GameCore.screenHeight < 240) {
        pageY -= 10;
      }
    }

    if (!visible) {
      scrollPos = pageX;
      targetScroll = 0;
    }

    // The row count is fixed when opening; paint() reads entries 0 to itemCount - 1 directly from
    // the shared list.
    itemCount = ClanImage.clanImages.size();
   
    scroller = new ScrollPhysics();
    // The scroll area starts below the header, so its height is the panel height minus
    // headerHeight.
    scroller.init(itemCount, rowHeight, pageX, pageY + headerHeight, pageWidth, pageHeight - headerHeight, true);

    scroller.horizPos = 0;
    scroller.horizTarget = 0;
  
      selectedIndex = 0;
  
    // In multiplayer no row starts selected, and the two buttons are placed 5 pixels under the
    // panel, the right one 68 pixels in from the right edge.
    if (GameCore.isMultiplayer) {
      selectedIndex = -1;
      leftButton.x = pageX;
      leftButton.y = (pageY + pageHeight + 5);
      rightButton.x = (pageX + pageWidth - 68);
      rightButton.y = (pageY + pageHeight + 5);
    }
    scrollPos = (targetScroll = 0);
  }
  
  /**
   * Starts the slide-out: update() moves scrollPos toward the panel's right edge and sets visible
   * to false once both are within 10 pixels of it.
   */
  private void resetScroll() {
    targetScroll = (pageX + pageWidth);
    scroller = null;
  }
  
  public ItemPickerDialog() {
    // Button ids 1 and 2 are the event codes that onEvent() receives for select and close.
    leftButton = new MenuItem(Strings.selectText(), this, 1, null);
    rightButton = new MenuItem(Strings.closeText(), this, 2, null);
  }
  
  /**
   * Draws the panel shifted by scrollPos, then the visible rows shifted by the scroll offset, then
   * resets the translation and clip before drawing the bottom bar in screen space.
   */
  public final void paint(Graphics2 g)
  {
    ClanImage entry;
    g.translate(-scrollPos, 0);
    
    // The panel starts 17 pixels above pageY to leave room for the title line drawn at pageY - 7.
    BaseScreen.drawPanel(g, pageX, pageY - 17, pageWidth, pageHeight + 17);
    TextUtil.TextWrapper.drawString(g, String.valueOf(Strings.pickerTitle()) + " (" + (currentPage + 1) + "/" + pageCount + ")", pageX + pageWidth / 2, pageY - 7, 2);
    
    // Clips drawing to the list area so rows that scroll partly out of view are cut off.
    g.setClip(pageX, pageY + headerHeight - 5, pageWidth, pageHeight - headerHeight - 5);
    
    // Page hints appear only in multiplayer with more than one page: dragging past the top by up
    // to 50 pixels shows the previous-page hint, past 50 shows the alert; the bottom end works the
    // same with the next-page hint.
    if (pageCount > 1) {
      if (GameCore.isMultiplayer) {
        if (scroller != null) {
          if (scroller.horizTarget < -50)
          {
            GameCore.showAlert(pageX + pageWidth / 2, pageY + 30, g);
          } else if (scroller.horizTarget < 0)
          {
            TextUtil.smallText.drawString(g, Strings.previousPageHint(), pageX + pageWidth / 2, pageY + 15, 2);
          } else if (scroller.maxHoriz >= 0)
          {
            if (scroller.horizTarget > scroller.maxHoriz + 50)
            {
              GameCore.showAlert(pageX + pageWidth / 2, pageY + pageHeight - 30, g);
            } else if (scroller.horizTarget > scroller.maxHoriz)
            {
              TextUtil.smallText.drawString(g, Strings.nextPageHint(), pageX + pageWidth / 2, pageY + pageHeight - 25, 2);
            }
          }
        }
      }
    }
    
    if (scroller != null) {
      // The scroller's horizTarget is used here as the vertical list offset.
      g.translate(0, -scroller.horizTarget);
    }
    for (int i = 0; i < itemCount; i++) {
      int itemX = pageX + 10;
      int itemY = pageY + i * rowHeight + headerHeight;
      // Draws only rows overlapping the visible band; with offset 48 and rowHeight 24, row 0 at
      // offset 0 ends at -24 relative to the band and is skipped.
      if (itemY + rowHeight - (scroller != null ? scroller.horizTarget : 0) >= pageY + headerHeight)
      {
        if (itemY - (scroller != null ? scroller.horizTarget : 0) <= pageY + headerHeight + pageHeight)
        {
          entry = (ClanImage)ClanImage.clanImages.elementAt(i);
          if (entry.imageId >= 0) {
            SpriteCache.draw(g, entry.imageId, itemX, itemY + 3, 0, 0, false);
          }
          else {
            g.setColor(0);
            if (rowColors[(i + 1)] == 0) {
              g.setColor(16777215);
            }
            
            g.fillRect(itemX - 1, itemY - 1 + 3, 14, 8);
            g.setColor(rowColors[(i + 1)]);
            g.fillRect(itemX, itemY + 3, 12, 6);
          }
          
          TextUtil f = TextUtil.plainText;
          // The row that select would send uses the highlight font.
          if (i == lastSelected) {
            f = TextUtil.TextWrapper;
          }
          if (entry.name != null) {
            f.drawString(g, entry.name, itemX + 20, itemY, 0);
          }
          // Price label: a positive width is shown with the coin text, else a positive height with
          // the gold text, else the free text.
          if (entry.width > 0) {
            f.drawString(g, String.valueOf(entry.width) + " " + Strings.coinText(), itemX + pageWidth - 20, itemY, 1);
          } else if (entry.height > 0) {
            f.drawString(g, String.valueOf(entry.height) + " " + Strings.goldText(), itemX + pageWidth - 20, itemY, 1);
          } else {
            f.drawString(g, Strings.freeText(), itemX + pageWidth - 20, itemY, 1);
          }
        }
      }
    }
    
    // Undoes both the slide and the scroll translation, so the bottom bar is drawn unshifted.
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    
    g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
    
    GameCore.bottomBar.drawBottomBar(g, leftButton, null, rightButton);
  }
  
  /**
   * Per-frame step: scroll momentum and page requests first, then the panel slide animation.
   */
  public final void update() {
    if (scroller != null) {
      if (pageCount > 1)
      {
        // A page request is sent once per release, since settling is cleared as soon as the drag
        // passes either 50-pixel threshold.
        if (scroller.settling) {
          if (scroller.horizTarget < -50) {
            scroller.settling = false;
            // Dragging before page 0 wraps to the last page; request type 3 is used when
            // Boss.instance.nameTag is set, else type 1.
            if (currentPage <= 0) {
              {

                if (Boss.instance.nameTag == null) {
                  GameClient.getInstance().sendIconRequest((byte) 1, (short) -1, null, (byte) (pageCount - 1));                                 
                } else {
                  GameClient.getInstance().sendIconRequest((byte) 3, (short) -1, null, (byte) (pageCount - 1));          
                }
                
              }
            } else if (Boss.instance.nameTag == null) {
              GameClient.getInstance().sendIconRequest((byte) 1, (short) -1, null, (byte) (currentPage - 1));    
            } else {
              GameClient.getInstance().sendIconRequest((byte) 3, (short) -1, null, (byte) (currentPage - 1));
            }
            
          }
          else if (scroller.horizTarget > scroller.maxHoriz + 50) {
            scroller.settling = false;
            if (currentPage >= pageCount - 1) {
              {
                if (Boss.instance.nameTag == null) {
                  GameClient.getInstance().sendIconRequest((byte) 1, (short) -1, null, (byte) 0); 
                } else {
                  GameClient.getInstance().sendIconRequest((byte) 3, (short) -1, null, (byte) 0); 
                }
              }
              
            } else if (Boss.instance.nameTag == null) {
              GameClient.getInstance().sendIconRequest((byte) 1, (short) -1, null, (byte) (currentPage + 1)); 
            } else {
              GameClient.getInstance().sendIconRequest((byte) 3, (short) -1, null, (byte) (currentPage + 1));
            }
            
          }
        }
      }
      scroller.applyMomentum();
    }
    if (scrollPos != targetScroll) {
      // Easing keeps the low four bits of speed as carry, so each step covers about half the gap:
      // from 0 to 200 the positions go 100, 150, 175, 187, 194 and then snap to 200.
      scrollDelta = (targetScroll - scrollPos << 2);
      scrollSpeed += scrollDelta;
      scrollPos += scrollSpeed >> 3;
      scrollSpeed = (scrollSpeed & 0xF);
    }
    
    if (Math.abs(targetScroll - scrollPos) < 10) {
      scrollPos = targetScroll;
    }
    // Hides the dialog only after the slide-out has almost reached the panel's right edge; at rest
    // both values are 0 and stay below that edge.
    if ((scrollPos >= pageX + pageWidth - 10) && (targetScroll >= pageX + pageWidth - 10))
    {
      visible = false;
    }
  }
  
  /**
   * Reads the soft keys for the two buttons, then moves the selection; key 2 steps back and key 8
   * steps forward, each consumed so one press moves one row.
   */
  public final void handleInput()
  {
    if ((leftButton != null) && (
      (GameCore.keyPressed[12]) || (BaseScreen.isSoftKeyPressed(leftButton))))
    {
      leftButton.activate();
    }
    
    if ((rightButton != null) && (
      (GameCore.keyPressed[13]) || (BaseScreen.isSoftKeyPressed(rightButton))))
    {
      rightButton.activate();
    }
    
    // Once resetScroll() has cleared the scroller, the list ignores input but keys are still
    // cleared.
    if (!closing) {
      if (scroller == null)
      {
        return;
      }
      
      if (GameCore.isMultiplayer) {
        scroller.update();
        selectedIndex = scroller.snapIndex;
      }
      

      if (GameCore.keyPressed[2]) {
        GameCore.keyPressed[2] = false;
        selectedIndex -= 1;
        // Stepping before the first row requests the previous page when there are several pages,
        // otherwise wraps to the last row.
        if (selectedIndex < 0) {
          if (pageCount > 1)
          {
 
            if (currentPage <= 0) {
              {
 
                if (Boss.instance.nameTag == null) {
                  GameClient.getInstance().sendIconRequest((byte) 1, (short) -1, null, (byte) (pageCount - 1));                                 
                } else {
                  GameClient.getInstance().sendIconRequest((byte) 3, (short) -1, null, (byte) (pageCount - 1));          
                }
                
              }
            } else if (Boss.instance.nameTag == null) {
              GameClient.getInstance().sendIconRequest((byte) 1, (short) -1, null, (byte) (currentPage - 1));    
            } else {
              GameClient.getInstance().sendIconRequest((byte) 3, (short) -1, null, (byte) (currentPage - 1));
            }
            
          
            // Returning here also skips the clearKeys and clearPointer calls at the end of this
            // frame.
            return;
          }
          selectedIndex = (itemCount - 1);
        }
        // Scrolls so the selected row is centred.
        scroller.centerOn(selectedIndex * scroller.cellSize);
      }
      
      if (GameCore.keyPressed[8])
      {
        GameCore.keyPressed[8] = false;
        selectedIndex += 1;
        // Stepping past the last row requests the next page, wrapping from the last page to 0, or
        // wraps to row 0 on a single page.
        if (selectedIndex > itemCount - 1) {
          if (pageCount > 1) {
            if (currentPage >= pageCount - 1) {
              {
                if (Boss.instance.nameTag == null) {
                  GameClient.getInstance().sendIconRequest((byte) 1, (short) -1, null, (byte) 0); 
                } else {
                  GameClient.getInstance().sendIconRequest((byte) 3, (short) -1, null, (byte) 0); 
                }
              }
              
            } else if (Boss.instance.nameTag == null) {
              GameClient.getInstance().sendIconRequest((byte) 1, (short) -1, null, (byte) (currentPage + 1)); 
            } else {
              GameClient.getInstance().sendIconRequest((byte) 3, (short) -1, null, (byte) (currentPage + 1));
            }
            
            return;
          }
          selectedIndex = 0;
        }
        scroller.centerOn(selectedIndex * scroller.cellSize);
      }
      
      if (selectedIndex != -1) {
        lastSelected = selectedIndex;
       
      }
    }
    
    GameCore.clearKeys();
    GameCore.clearPointer();
  }
  
  /**
   * Event 2 closes the panel; event 1 closes it and sends the last selected entry's image id, with
   * type 2 and the input text when Boss.instance.nameTag is null, otherwise type 4 with an empty
   * string.
   */
  public final void onEvent(final int e, final Object param) {
    if (e == 2)
    {
      resetScroll();
    }
    if (e == 1) {
      if (!closing) {
        if (lastSelected >= 0)
        {
          resetScroll();
          if (Boss.instance.nameTag == null) {
            GameClient.getInstance().sendIconRequest((byte) 2, ((ClanImage)ClanImage.clanImages.elementAt(lastSelected)).imageId, input, (byte) -1);
          } else {
            GameClient.getInstance().sendIconRequest((byte) 4, ((ClanImage)ClanImage.clanImages.elementAt(lastSelected)).imageId, "", (byte) -1);
          }
        }
      }
    }
  }
}
