/*
 * Runs a four-row shop menu. layout computes every box and icon position from the menu art, the
 * screen size and the sprite sizes, and fills rowItems with the item kind each row sells. update
 * advances the blink, icon and hero frame timers and the slot animators. paint draws the rows,
 * prices, owned-count slots and money box. onKey moves the selection, buys through
 * purchaseSelected, reloads or leaves. layout must run before update, paint or onKey, because they
 * read the arrays and boxes it builds; release nulls them again, and the exit key calls it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ShopScreen {
  GameScreen canvas;       
  GameScreen3 game;
  /**
   * Index into rowBoxes and rowItems; onKey keeps it in 0..3 and off locked rows.
   */
  byte selected;
  Bounds[] rowBoxes;

  Bounds frameBox;
  Bounds headerBox;

  Bounds weaponPriceBox;
  Bounds priceBoxA;
  Bounds priceBoxB;
  Bounds priceBoxC;
  Bounds weaponHeroBox;
  Bounds armorHeroBox;
  Bounds countBoxA;
  Bounds countBoxB;
  Bounds countBoxC;
  Bounds moneyBox;

  /**
   * A third of a count slot's width. Slots are spaced by it, and half of it is the x inset of
   * icons inside each slot.
   */
  byte slotGap;
  short iconAX;
  short iconAY;
  byte iconFrameA;

  short countIconYA;
  short iconBX;
  short iconBY;
  byte iconFrameB;

  short countIconYB;
  short iconCX;
  short iconCY;
  short countIconYC;

  /**
   * Item kind per row: 0 is the weapon at $100, 1 the armor at $200, 2 costs $60 and counts
   * smokeBombCount, 3 costs $50 and counts extraTimeCount, 4 costs $30 and counts mapCount, and -1
   * marks a locked row.
   */
  byte[] rowItems;

  /**
   * animWeapon exists only while row 0 sells the weapon. update clears it in the same step that
   * switches row 0 to kind 1, so paint never reaches its weapon case with a null animator.
   */
  Animator animWeapon;
  Animator animArmor;

  /**
   * Four animators per counted item kind, one per slot. Entries below the matching stats count
   * belong to owned units, so the counts must stay within 0..4.
   */
  Animator animSlotA[];

  Animator animSlotB[];

  Animator animSlotC[];
  boolean ready;

  short frameTimer;
  int tickTimer;
  byte weaponHeroFrame;
  byte armorHeroFrame;

  /**
   * Set by any purchase. It enables reload key 21 and the extra drawSlotIcons call in paint, and
   * layout clears it.
   */
  boolean dirty;

  public ShopScreen (GameScreen canvas, GameScreen3 game) {
    this.canvas = canvas;
    this.game = game;
  }

  /**
   * Drops the references to boxes, animators and rowItems; update, paint and onKey would throw
   * until layout runs again.
   */
  public void release () {
    frameBox = null;
    headerBox = null;

    if (rowBoxes != null) {
      for (int i = 0; i < rowBoxes.length; i++) {
        rowBoxes[i] =null;
      }
      rowBoxes = null;
    }
    weaponPriceBox = null;
    priceBoxA = null;
    priceBoxB = null;
    priceBoxC = null;

    weaponHeroBox = null;
    armorHeroBox = null;

    countBoxA = null;
    countBoxB = null;
    countBoxC = null;
    moneyBox = null;

    rowItems = null;

    animWeapon = null;
    animArmor = null;

    if (animSlotA != null) {
      for (int i = 0; i < animSlotA.length; i++){
        animSlotA[i] =null;
      }
      animSlotA = null;
    }

    if (animSlotB != null) {
      for (int i = 0; i < animSlotB.length; i++){
        animSlotB[i] =null;
      }
      animSlotB = null;
    }

    if (animSlotC != null) {
      for (int i = 0; i < animSlotC.length; i++){
        animSlotC[i] =null;
      }
      animSlotC = null;
    }
  }
  
  /**
   * Rebuilds the whole screen state from current ownership and stats and resets the selection,
   * timers and dirty flag, so onKey's reload also goes through here.
   */
  public void layout () {
    int r = 0;
    int i = 0;
    
    if (frameBox == null) {
      frameBox = new Bounds ();
    }
    frameBox.width = GameScreen.menu.frameRect.width;
    frameBox.height = GameScreen.menu.frameRect.height;

    frameBox.x = (GameScreen3.screenWidth - frameBox.width)>>1;
    frameBox.y = (GameScreen3.screenHeight - frameBox.height)>>1;

    if (headerBox == null) {
      headerBox = new Bounds ();
    }

    headerBox.width = GameScreen.menu.item.width;
    headerBox.height = GameScreen.menu.item.height;

    headerBox.x = (GameScreen3.screenWidth - headerBox.width)>>1;
    // The header overlaps the frame top by a third of its height: with height 30 it sits at
    // frameBox.y - 20.
    headerBox.y = frameBox.y - headerBox.height + (headerBox.height/3);
    
    
    rowBoxes = new Bounds[4];

    int row = 0;
    if (rowBoxes[row] == null) {
      rowBoxes[row] = new Bounds ();
    }
    rowBoxes[row].width = headerBox.width;
    rowBoxes[row].height = headerBox.height;

    rowBoxes[row].y =  headerBox.y+headerBox.height+(headerBox.height>>1);
    rowBoxes[row].x = headerBox.x;

    // Rows step by two and a half row heights, for example 50 for height 20, which leaves room for
    // a price box between rows.
    int rowSpacing = (rowBoxes[row].height<<1)+(rowBoxes[row].height>>1);

    if (rowBoxes[++row] == null) {
      rowBoxes[row] = new Bounds ();
    }
    rowBoxes[row].width  = rowBoxes[0].width;
    rowBoxes[row].height = rowBoxes[0].height;

    rowBoxes[row].y =  rowBoxes[row-1].y + rowSpacing;
    rowBoxes[row].x = rowBoxes[0].x;

    if (rowBoxes[++row] == null) {
      rowBoxes[row] = new Bounds ();
    }
    rowBoxes[row].width = rowBoxes[0].width;
    rowBoxes[row].height = rowBoxes[0].height;

    rowBoxes[row].x = rowBoxes[0].x;
    rowBoxes[row].y = rowBoxes[row-1].y + rowSpacing;


    if (rowBoxes[++row] == null) {
      rowBoxes[row] = new Bounds ();
    }
    rowBoxes[row].width = rowBoxes[0].width;
    rowBoxes[row].height = rowBoxes[0].height;

    rowBoxes[row].x = rowBoxes[0].x;
    // The last row gets an extra sixth of a row height, 3 pixels for height 20.
    rowBoxes[row].y = rowBoxes[row-1].y + rowSpacing + rowBoxes[0].height/6;

    if (weaponPriceBox == null) {
      weaponPriceBox = new Bounds ();
    }
    weaponPriceBox.width = GameConfig.buttonRect[2];
    weaponPriceBox.height = GameConfig.buttonRect[3];

    weaponPriceBox.x = frameBox.x + ((frameBox.width - weaponPriceBox.width)>>1);

    // r is the bottom of row 0 and i is the gap down to row 1, and the price box is centered
    // vertically in that gap. The same pattern places priceBoxC, priceBoxA and priceBoxB below
    // rows 1, 2 and 3.
    r = rowBoxes[0].y+rowBoxes[0].height;
    i = rowBoxes[1].y-r;

    weaponPriceBox.y = r + (( i - weaponPriceBox.height)>>1);

    if (weaponHeroBox == null) {
      weaponHeroBox = new Bounds ();
    }

    weaponHeroBox.width = game.hero.sprites.getAnchor (6, 0).width;
    weaponHeroBox.height = game.hero.sprites.getAnchor (6, 0).height;

    // The two hero sprites straddle the left and right edges of row 0 and stand on the bottom of
    // the price box.
    weaponHeroBox.x = rowBoxes[0].x - (weaponHeroBox.width >> 1);
    weaponHeroBox.y = weaponPriceBox.y + weaponPriceBox.height - weaponHeroBox.height;

    if (armorHeroBox == null) {
      armorHeroBox = new Bounds ();
    }
    armorHeroBox.width = game.hero.sprites.getAnchor (10, 0).width;
    armorHeroBox.height = game.hero.sprites.getAnchor (10, 0).height;

    armorHeroBox.x = rowBoxes[0].x + rowBoxes[0].width - (armorHeroBox.width >> 1) -
    (armorHeroBox.width >> 2);

    armorHeroBox.y = weaponPriceBox.y + weaponPriceBox.height - armorHeroBox.height;

    // Count boxes C ---------------------------------------------------------
    if (countBoxC == null) {
      countBoxC = new Bounds ();
    }
    countBoxC.width = GameConfig.iconRect[2];
    countBoxC.height = GameConfig.iconRect[3];

    // countBoxC is sized first because slotGap and priceBoxC.x depend on its width.
    slotGap = (byte)(countBoxC.width/3);

    // Price box C
    if (priceBoxC == null) {
      priceBoxC = new Bounds ();
    }
    priceBoxC.width = weaponPriceBox.width;
    priceBoxC.height = weaponPriceBox.height;
    // Kind 4, on row 1, uses the C price box and slots, which sit between rows 1 and 2.
    priceBoxC.x = rowBoxes[1].x + countBoxC.width;

    r = rowBoxes[1].y+rowBoxes[1].height;
    i = rowBoxes[2].y-r;
    priceBoxC.y = r + (( i - priceBoxC.height)>>1);

    iconCX = (short)(priceBoxC.x - (canvas.hudIcons[10].width >> 1));
    iconCY = (short)(r + ((i - canvas.hudIcons[10].height) >> 1));

    // COUNT BOXES C....
    countBoxC.y = priceBoxC.y + ((priceBoxC.height - countBoxC.height) >> 1);

    // Slots start half a slot width right of the price box, and paint steps each further slot by
    // width plus slotGap.
    countBoxC.x = priceBoxC.x + priceBoxC.width+(countBoxC.width >> 1);

    // Icons inside slots sit a sixth of the slot height above the slot bottom, measured using the
    // height of sprite frame 6.
    countIconYC = (short)(countBoxC.y + countBoxC.height - (countBoxC.height/6) -
    canvas.spriteSheet.getFrame (6).getHeight (0));
    // Count boxes C ---------------------------------------------------------


    // Count boxes A ---------------------------------------------------------
    if (countBoxA == null) {
      countBoxA = new Bounds ();
    }
    countBoxA.width = GameConfig.iconRect[2];
    countBoxA.height = GameConfig.iconRect[3];

    // Price box A
    if (priceBoxA == null) {
      priceBoxA = new Bounds ();
    }
    priceBoxA.width = weaponPriceBox.width;
    priceBoxA.height = weaponPriceBox.height;

    // Kind 2, on row 2, uses the A boxes, which sit between rows 2 and 3.
    priceBoxA.x = rowBoxes[2].x + countBoxA.width;
    r = rowBoxes[2].y+rowBoxes[2].height;
    i = rowBoxes[3].y-r;

    priceBoxA.y = r + (( i - priceBoxA.height)>>1);

    iconAX = (short)(rowBoxes[2].x - (canvas.bonusIcons[0].width >> 1));
    iconAY = (short)(r + ((i - canvas.bonusIcons[0].height) >> 1));
    iconFrameA = 0;

    // COUNT BOXES A....
    countBoxA.y = priceBoxA.y + ((priceBoxA.height - countBoxA.height) >> 1);
    countBoxA.x = priceBoxA.x + priceBoxA.width + (countBoxA.width >> 1);

    countIconYA = (short)(countBoxA.y + countBoxA.height - (countBoxA.height/6) -
    canvas.spriteSheet.getFrame (6).getHeight (0));
    // Count boxes A ------------------------------------------------------------


    // Count boxes B-----------------------------------------------------------
    if (priceBoxB == null) {
      priceBoxB = new Bounds ();
    }

    priceBoxB.x = priceBoxA.x;
    priceBoxB.width = priceBoxA.width;
    priceBoxB.height = priceBoxA.height;

    // Kind 3, on row 3, uses the B boxes, centered between row 3's bottom and the frame's bottom
    // edge; they reuse A's x and size.
    r = rowBoxes[3].y+rowBoxes[3].height;
    i = frameBox.y + frameBox.height - r;


    priceBoxB.y = r + (( i - priceBoxB.height)>>1);

    iconFrameB = 0;

    // COUNT BOXES B....
    iconBX = (short)(rowBoxes[3].x - (canvas.bannerSprites[0].width >> 1)-(countBoxA.width >> 1));
    iconBY = (short)(r + ((i - canvas.bannerSprites[0].height) >> 1));

    if (countBoxB == null) {
      countBoxB = new Bounds ();
    }

    countBoxB.width = countBoxA.width;
    countBoxB.height = countBoxA.height;
    countBoxB.y = priceBoxB.y + ((priceBoxB.height - countBoxB.height) >> 1);
    countBoxB.x = countBoxA.x;

    countIconYB = (short)(countBoxB.y + countBoxB.height - (countBoxB.height/6) -
    canvas.spriteSheet.getFrame (6).getHeight (0));


    // Item kind shown in each slot; -1 marks a locked slot ------------------

    rowItems = new byte[4];

    // Row 0 sells the weapon until it is owned, then the armor. The armor animator is only created
    // once row 0 is the armor.
    if (canvas.weaponOwned) {
      rowItems[0] = 1;
    } else {
      animWeapon = new Animator (canvas.spriteSheet, 1, -1);
      rowItems[0] = 0;
    }

    if (rowItems[0] == 1) {
      animArmor = new Animator (canvas.spriteSheet, 1, -1);
      if (canvas.armorOwned) {
        // An item already owned starts on frame 2, whereas a fresh purchase restarts its animator
        // at frame 0.
        animArmor.setFrame (2);
      }
    }

    // Row 1 stays locked before stage index 3. Rows 2 and 3 are never locked, which keeps onKey's
    // skip loops finite.
    if (GameScreen3.stageIndex >= 3) {
      rowItems[1] = 4;
    } else {
      rowItems[1] = -1;
    }

    rowItems[2] = 2;
    rowItems[3] = 3;

    animSlotA = new Animator[4];
    animSlotB = new Animator[4];
    animSlotC = new Animator[4];

    // Slots already filled by the current counts start on frame 2.
    for (i = 0; i < 4; i++) {
      animSlotA[i] = new Animator (canvas.spriteSheet, 1, -1);
      if (i < game.stats.smokeBombCount) {
        animSlotA[i].setFrame (2);
      }

      animSlotB[i] = new Animator (canvas.spriteSheet, 1, -1);
      if (i < game.stats.extraTimeCount) {
        animSlotB[i].setFrame (2);
      }

      animSlotC[i] = new Animator (canvas.spriteSheet, 1, -1);
      if (i < game.stats.mapCount) {
        animSlotC[i].setFrame (2);
      }

    }

    selected = 0;
    ready = true;
    frameTimer = 0;
    tickTimer = 0;
    weaponHeroFrame = 0;
    armorHeroFrame = 0;

    if (moneyBox == null) {
      moneyBox = new Bounds ();
    }
    // The money box is sized to the width of "$99999" in glyph set A, right-aligned, and placed 2
    // pixels from the top.
    moneyBox.height = GameScreen2.heightA;
    moneyBox.y = 2;

    GameScreen2.font.setGlyphs (GameScreen2.glyphSetA);
    moneyBox.width = GameScreen2.font.stringWidth ("$99999");
    moneyBox.x = GameScreen3.screenWidth - moneyBox.width;

    dirty = false;
    // Touch regions depend on rowBoxes, so they are registered last.
    addTouchRegions ();
  }


  /**
   * delta accumulates into two timers that reset to zero when they fire, so each fires at most
   * once per call.
   */
  public void update (int delta) {

    GameScreen3.updateBlink (delta);

    frameTimer += delta;

    if (frameTimer >= 50) {
      frameTimer = 0;

      // iconFrameA and iconFrameB toggle between 0 and 1, and paint uses them to index bonusIcons
      // and bannerSprites.
      iconFrameA++;
      if (iconFrameA > 1) {
        iconFrameA = 0;
      }

      iconFrameB++;
      if (iconFrameB > 1) {
        iconFrameB = 0;
      }
    }

    tickTimer += delta;
    if (tickTimer >= 100) {

      tickTimer = 0;

      // Only the hero sprite for row 0's current kind animates: 8 frames for the weapon and 6 for
      // the armor.
      if (rowItems[0] == 0) {
        weaponHeroFrame++;
        if (weaponHeroFrame > 7) {
          weaponHeroFrame = 0;
        }
      } else if (rowItems[0] == 1) {
        armorHeroFrame++;
        if (armorHeroFrame > 5) {
          armorHeroFrame = 0;
        }
      }

    }
    

    if (canvas.weaponOwned) {
      if (animWeapon != null) {

        animWeapon.advance (delta);

        // When the purchase animation ends, row 0 switches to the armor and the animator is
        // dropped in the same step.
        if (animWeapon.finished) {
          rowItems[0] = 1;
          animWeapon = null;
        }
      }
    }

    if (canvas.armorOwned) {
      if (animArmor != null) {
        animArmor.advance (delta);
      }
    }

    // Only owned slots animate; a count above 4 would index past the four-element arrays.
    if (game.stats.smokeBombCount > 0) {
      for (int i = 0; i < game.stats.smokeBombCount;i++) {
        animSlotA[i].advance (delta);
      }
    }

    if (game.stats.extraTimeCount > 0) {
      for (int i = 0; i < game.stats.extraTimeCount;i++) {
        animSlotB[i].advance (delta);
      }
    }

    if (game.stats.mapCount > 0) {
      for (int i = 0; i < game.stats.mapCount;i++) {
        animSlotC[i].advance (delta);
      }
    }
  }


  /**
   * Checks the price and, for the counted kinds, the four-unit cap; the armor also checks
   * ownership. A locked row (-1) matches no case and counts as affordable, so paint handles it
   * separately.
   */
  public boolean isAffordable (int index) {
    boolean result = true;

    switch (rowItems[index]) {
      case 0:
          if (game.stats.money < 100) {
            result = false;
          }
          break;
      case 1:
          if ((game.stats.money < 200) || canvas.armorOwned) {
            result = false;
          }
          break;
      case 2:
          if ((game.stats.smokeBombCount >= 4) || game.stats.money < 60) {
            result = false;
          }
          break;
      case 3:
          if ((game.stats.extraTimeCount >= 4) || game.stats.money < 50) {
            result = false;
          }
          break;
      case 4:
          if ((game.stats.mapCount >= 4) || game.stats.money < 30) {
            result = false;
          }
          break;
    }
    return result;
  }


  public void paint (Graphics g) {
    int i = 0;
    int j = 0;
    int k = 0;
    int dx = 0;
    int dy = 0;
    int count = game.stats.smokeBombCount;
    int iconInset = slotGap / 2;


    MenuScreen.drawBackground (g);

    g.drawImage (GameScreen.menu.frameImage, frameBox.x, frameBox.y, Graphics.TOP |
  Graphics.LEFT);

    g.drawImage (GameScreen.menu.itemImage, headerBox.x, headerBox.y, Graphics.TOP |
  Graphics.LEFT);

    GameScreen2.font.setGlyphs (GameScreen2.glyphSetA);
    GameScreen2.font.drawString (g, GameScreen2.strings.getString (61),
      headerBox.x + (headerBox.width>>1),
      headerBox.y + ((headerBox.height - GameScreen2.heightA)>>1),
      Graphics.TOP | Graphics.HCENTER);

    // j centers glyph set A text in a price box and k centers glyph set C text in a row. k is
    // reused as the index of the second loop once the row loop ends.
    j = (weaponPriceBox.height - GameScreen2.heightA)>>1;
    k = (GameScreen.menu.item.height - GameScreen2.heightC)>>1;

    GameScreen2.font.setGlyphs (GameScreen2.glyphSetC);
    for (i = 0; i < rowBoxes.length; i++) {
      g.drawImage (GameScreen.menu.itemImage,
      rowBoxes[i].x,
      rowBoxes[i].y,
      Graphics.TOP | Graphics.LEFT);

      // Rows that cannot be bought get buttonImage drawn over them.
      if (!isAffordable (i)) {
        g.drawImage (GameScreen3.buttonImage,
          rowBoxes[i].x, rowBoxes[i].y, Graphics.TOP | Graphics.LEFT);
      }

      // The highlight shows on the selected row when SceneManager reports touch index 29 selected
      // or has no selection, and only on unlocked, affordable rows.
      if (i == selected && (SceneManager.isSelected (29) || SceneManager.selectedIndex == -1)) {
        if ((rowItems[i] != -1) && isAffordable (i)) {
          g.drawImage (GameScreen.menu.selectedImage,
          rowBoxes[i].x + (rowBoxes[i].width >> 1), rowBoxes[i].y, Graphics.TOP |
          Graphics.HCENTER);
        }
      }

      if (rowItems[i] == -1) {
				g.drawImage (GameScreen3.buttonImage,
          rowBoxes[i].x, rowBoxes[i].y, Graphics.TOP | Graphics.LEFT);
        
        GameScreen2.font.drawString (g, "?", rowBoxes[i].x + (rowBoxes[i].width >> 1),
          rowBoxes[i].y + k, Graphics.TOP | Graphics.HCENTER);
      } else {
        GameScreen2.font.drawString (g,
          GameScreen2.strings.getString (GameConfig.itemNameIds[rowItems[i]]),
        rowBoxes[i].x + (rowBoxes[i].width >> 1),
        rowBoxes[i].y + k, Graphics.TOP | Graphics.HCENTER);
      }
    }

    GameScreen2.font.setGlyphs (GameScreen2.glyphSetA);
    // A second pass draws each row's price box, icon and count slots according to its kind. The
    // locked kind -1 falls to default and draws nothing.
    for (k = 0; k < rowItems.length; k++) {

      switch (rowItems[k]) {

        // Weapon Item ------------------------------------------------------
        case 0:

          GameScreen3.drawBandedRect (g,
          weaponPriceBox.x, weaponPriceBox.y,
          weaponPriceBox.width, weaponPriceBox.height,
          GameConfig.frameColors, GameConfig.primaryType);

          // After purchase, the price text is replaced by the purchase animation, centered in the
          // box using the size of sprite frame 6.
          if (canvas.weaponOwned) {
            dx = weaponPriceBox.x +
          ((weaponPriceBox.width - canvas.spriteSheet.getFrame (6).getWidth (0))>>1);

            dy = weaponPriceBox.y +
          ((weaponPriceBox.height - canvas.spriteSheet.getFrame (6).getHeight (0))>>1);

            animWeapon.paint (g, null, dx, dy);
          } else {
            GameScreen2.font.drawString (g, "$100",
              weaponPriceBox.x + (weaponPriceBox.width >> 1),
              weaponPriceBox.y + j, Graphics.TOP | Graphics.HCENTER);
          }

          game.hero.sprites.drawSprite (g, false, 6, weaponHeroFrame,
            weaponHeroBox.x,
            weaponHeroBox.y, 0);

          break;
          // Weapon Item ------------------------------------------------------

          // Armor Item -------------------------------------------------------
        case 1:
          GameScreen3.drawBandedRect (g,
          weaponPriceBox.x, weaponPriceBox.y,
          weaponPriceBox.width, weaponPriceBox.height,
          GameConfig.frameColors, GameConfig.primaryType);

          if (canvas.armorOwned) {
            dx = weaponPriceBox.x +
          ((weaponPriceBox.width - canvas.spriteSheet.getFrame (6).getWidth (0))>>1);

            dy = weaponPriceBox.y +
          ((weaponPriceBox.height - canvas.spriteSheet.getFrame (6).getHeight (0))>>1);

            animArmor.paint (g, null, dx, dy);
          } else {
            GameScreen2.font.drawString (g, "$200",
              weaponPriceBox.x + (weaponPriceBox.width >> 1),
              weaponPriceBox.y+j, Graphics.TOP | Graphics.HCENTER);
          }

          game.hero.sprites.drawSprite (g, false, 10, armorHeroFrame,
          armorHeroBox.x,
          armorHeroBox.y, 0);

          break;
          // Armor Item -------------------------------------------------------

          // A Items ----------------------------------------------------------
        case 2:

          GameScreen3.drawBandedRect (g,
          priceBoxA.x, priceBoxA.y,
          priceBoxA.width, priceBoxA.height,
          GameConfig.frameColors, GameConfig.primaryType);

          GameScreen2.font.drawString (g, "$60",
            priceBoxA.x + (priceBoxA.width >> 1),
            priceBoxA.y + j, Graphics.TOP | Graphics.HCENTER);


          canvas.bonusIcons[iconFrameA].paint (g, iconAX, iconAY, 0);

          //  count boxes A ---------------------------------------------
          dx = countBoxA.x;
          dy = countBoxA.y;
          count = game.stats.smokeBombCount;

          for (i = 0; i < 4; i++) {

            GameScreen3.drawBandedRect (g,
            dx, dy,
            countBoxA.width, countBoxA.height,
            GameConfig.frameColors, GameConfig.primaryType);

            // Filled slots show their animator; the rest stay empty boxes.
            if (i < count) {
              animSlotA[i].paint (g, null, dx + iconInset, countIconYA);
            }

            dx += (countBoxA.width + slotGap);
          }
          //  count boxes A ---------------------------------------------
          break;
          // A Items ----------------------------------------------------------

          // B Items ----------------------------------------------------------
        case 3:

          // priceBoxB copies weaponPriceBox's size through priceBoxA, so these sizes match.
          GameScreen3.drawBandedRect (g,
          priceBoxB.x, priceBoxB.y,
          weaponPriceBox.width, weaponPriceBox.height,
          GameConfig.frameColors, GameConfig.primaryType);

          GameScreen2.font.drawString (g, "$50",
            priceBoxB.x + (priceBoxB.width >> 1),
            priceBoxB.y + j, Graphics.TOP | Graphics.HCENTER);

          canvas.bannerSprites[iconFrameB].paint (g, iconBX, iconBY, 0);

          //  count boxes B ---------------------------------------------
          dx = countBoxB.x;
          dy = countBoxB.y;

          count = game.stats.extraTimeCount;

          for (i = 0; i < 4; i++) {

            GameScreen3.drawBandedRect (g,
            dx, dy, countBoxA.width,
            countBoxA.height,
            GameConfig.frameColors, GameConfig.primaryType);

            if (i < count) {
              animSlotB[i].paint (g, null, dx + iconInset, countIconYB);
            }

            dx += (countBoxB.width + slotGap);
          }
          //  count boxes B ---------------------------------------------
          break;
          // B Items ----------------------------------------------------------

          // C Items ----------------------------------------------------------
        case 4:

          GameScreen3.drawBandedRect (g,
          priceBoxC.x, priceBoxC.y,
          priceBoxC.width, priceBoxC.height,
          GameConfig.frameColors, GameConfig.primaryType);

          GameScreen2.font.drawString (g, "$30",
            priceBoxC.x + (priceBoxC.width >> 1),
            priceBoxC.y + j, Graphics.TOP | Graphics.HCENTER);

          canvas.hudIcons[10].paint (g, iconCX, iconCY, 0);

          //  count boxes C ---------------------------------------------
          dx = countBoxC.x;
          dy = countBoxC.y;

          count = game.stats.mapCount;

          for (i = 0; i < 4; i++) {

            GameScreen3.drawBandedRect (g,
            dx, dy,
            countBoxC.width, countBoxC.height,
            GameConfig.frameColors, GameConfig.primaryType);

            if (i < count) {
              animSlotC[i].paint (g, null, dx + iconInset, countIconYC);
            }

            dx += (countBoxC.width + slotGap);
        }
        //  count boxes C ---------------------------------------------
        break;
        // C Items ----------------------------------------------------------

        default:
          break;
      }
    }

    // The anchor offsets of hud icon 6 place it just left of the money box.
    i = canvas.hudIcons[6].getX (0);
    j = canvas.hudIcons[6].getY (0);

    canvas.hudIcons[6].paint (g,
        moneyBox.x - canvas.hudIcons[6].width - i,
        moneyBox.y - j, 0);

    g.setColor (GameConfig.labelColors[1]);
    g.fillRect (moneyBox.x, moneyBox.y, moneyBox.width, moneyBox.height);
    g.setColor (0);
  
    BaseCanvas.drawBorder (g, moneyBox.x, moneyBox.y, moneyBox.width, moneyBox.height);
    GameScreen2.font.drawString (g, new StringBuffer("$").append(game.stats.money).toString(),
                                   moneyBox.x + 2, moneyBox.y, Graphics.TOP | Graphics.LEFT);

    game.drawSlotIcons (g, 5, -1);

    // The second drawSlotIcons call runs only after a purchase during this visit.
    if (dirty) {
      game.drawSlotIcons (g, -1, 4);
    }
  }

  /**
   * Each branch checks the cap or ownership and the price before deducting; if either check fails,
   * nothing changes. The new slot's animator is restarted at frame 0 before the count is
   * incremented, so it indexes the slot just bought: a count of 2 restarts animSlotA[2] and then
   * becomes 3.
   */
  public void purchaseSelected () {

    switch (rowItems[selected]) {
      case 0:
          if (!canvas.weaponOwned) {
            if (game.stats.money >= 100) {
              game.stats.money -= 100;
              canvas.weaponOwned = true;
              // Starts the weapon purchase animation and creates the armor animator that row 0
              // needs once update switches it to kind 1.
              animWeapon.setFrame (0);
              animArmor = new Animator (canvas.spriteSheet, 1, -1);

              dirty = true;
            }
          }

          break;
      case 1:
          if (!canvas.armorOwned) {
            if (game.stats.money >= 200) {
              game.stats.money -= 200;
              canvas.armorOwned = true;
              animArmor.setFrame (0);

              dirty = true;
            }
          }

          break;

      case 2:
          if (game.stats.smokeBombCount < 4) {
            if (game.stats.money >= 60) {
              game.stats.money -= 60;

              animSlotA[game.stats.smokeBombCount].setFrame (0);
              game.stats.smokeBombCount++;
              dirty = true;
            }
          }

          break;
      case 3:
          if (game.stats.extraTimeCount < 4) {
            if (game.stats.money >= 50) {
              game.stats.money -= 50;

              animSlotB[game.stats.extraTimeCount].setFrame (0);
              game.stats.extraTimeCount++;
              dirty = true;
            }
          }
          
          break;
      case 4:
          if (game.stats.mapCount < 4) {
            if (game.stats.money >= 30) {
              game.stats.money -= 30;

              animSlotC[game.stats.mapCount].setFrame (0);
              game.stats.mapCount++;
              dirty = true;
            }
          }
          break;
    }
  }

  public void onKey (int key) {

    // Any key resets the blink phase.
    GameScreen3.blinkTick = 0;

    switch (key) {
      case 1:
      case 18:
          // The up keys decrement with wrap from 0 to 3, then keep stepping past locked rows.
          selected--;
          if (selected < 0) {
            selected = 3;
          }

          while (rowItems[selected] == -1) {
            selected--;
            if (selected < 0) {
              selected = 3;
            }
          }
          break;

      case 6:
      case 24:
          selected++;
          if (selected >= 4) {
            selected = 0;
          }

          while (rowItems[selected] == -1) {
            selected++;
            if (selected >= 4) {
              selected = 0;
            }
          }
          break;

      case 29:

          // A buy goes through only if SceneManager's selected index matches this row or no index
          // is set.
          if (selected == SceneManager.selectedIndex || SceneManager.selectedIndex == -1) {
            purchaseSelected ();
          }
          break;

      case 21:
          // After a purchase, calls game.loadProgress and then layout, which rebuilds rows and
          // animators from the resulting state and clears dirty; with nothing bought, the key does
          // nothing.
          if (dirty) {
            game.loadProgress ();
            layout ();
          }
          break;

      case 27:
          // Leaving releases the screen, sets mode and nextMode to 4, resets the frame clock and
          // resumes the guards and hero. Stage index 2 also sets puzzleHintPending.
          release ();

          GameScreen3.mode = 4;

          GameScreen3.nextMode = GameScreen3.mode;

          GameScreen3.frameClock.reset();
          canvas.resumeGuards();
          game.hero.resume();

          if (GameScreen3.stageIndex == 2) {
            canvas.puzzleHintPending = true;
          }
          game.hero.updateSpeed ();
          break;
    }
  }

  /**
   * Registers six touch regions, matching itemCapacity. The four rows map to key 29, each widened
   * by 10 pixels on both sides and extended 20 pixels downward. The left soft key maps to 27
   * (exit) and the right one to 21 (reload).
   */
  public void addTouchRegions () {
    int i = 0;
    canvas.clearItems ();
    canvas.config.itemCapacity = 6;

    for (i =  0 ; i < 4; i++) {      
      canvas.addItem (rowBoxes[i].x-10, rowBoxes[i].y, rowBoxes[i].width+20, rowBoxes[i].height+20,
                29);
    }		


    canvas.addItem (GameScreen2.leftSoftKeyArea.x, GameScreen2.leftSoftKeyArea.y,
                  GameScreen2.leftSoftKeyArea.width, GameScreen2.leftSoftKeyArea.height, 27);

    canvas.addItem (GameScreen2.rightSoftKeyArea.x, GameScreen2.rightSoftKeyArea.y,
                  GameScreen2.rightSoftKeyArea.width, GameScreen2.rightSoftKeyArea.height, 21);


  }
}
