package unnamed;

import javax.microedition.lcdui.Graphics;

public class ShopScreen {
  GameScreen game;       
  GameScreen3 canvas;
  byte selected;
  Bounds[] slots;

  Bounds titleBox;
  Bounds headerBox;

  Bounds previewBox;
  Bounds itemBox;
  Bounds thirdBox;
  Bounds thirdPreview;
  Bounds priceLabelA;
  Bounds priceLabelB;
  Bounds slotPanelB;
  Bounds slotPanelC;
  Bounds slotPanelA;
  Bounds moneyBox;

  byte slotGap;
  short iconBX;
  short iconBY;
  byte frameB;

  short slotRowY;
  short iconCX;
  short iconCY;
  byte frameC;

  short slotRowZ;
  short iconAX;
  short iconAY;
  short slotRowA;

  byte[] owned;

  Animator animWeapon;
  Animator animArmor;

  Animator animSlotA[];

  Animator animSlotB[];

  Animator animSlotC[];
  boolean ready;

  short frameTimer;
  int tickTimer;
  byte frameIndexA;
  byte frameIndexB;

  boolean dirty;

  public ShopScreen (GameScreen game, GameScreen3 canvas) {
    this.game = game;
    this.canvas = canvas;
  }

  public void release () {
    titleBox = null;
    headerBox = null;

    if (slots != null) {
      for (int i = 0; i < slots.length; i++) {
        slots[i] =null;
      }
      slots = null;
    }
    previewBox = null;
    itemBox = null;
    thirdBox = null;
    thirdPreview = null;

    priceLabelA = null;
    priceLabelB = null;

    slotPanelB = null;
    slotPanelC = null;
    slotPanelA = null;
    moneyBox = null;

    owned = null;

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
  
  public void layout () {
    int r = 0;
    int i = 0;
    int j = 0;
    
    if (titleBox == null) {
      titleBox = new Bounds ();
    }
    titleBox.width = GameScreen.menu.frameRect.width;
    titleBox.height = GameScreen.menu.frameRect.height;

    titleBox.x = (GameScreen3.screenWidth - titleBox.width)>>1;
    titleBox.y = (GameScreen3.screenHeight - titleBox.height)>>1;

    if (headerBox == null) {
      headerBox = new Bounds ();
    }

    headerBox.width = GameScreen.menu.item.width;
    headerBox.height = GameScreen.menu.item.height;

    headerBox.x = (GameScreen3.screenWidth - headerBox.width)>>1;
    headerBox.y = titleBox.y - headerBox.height + (headerBox.height/3);
    
    
    slots = new Bounds[4];

    int i2 = 0;
    if (slots[i2] == null) {
      slots[i2] = new Bounds ();
    }
    slots[i2].width = headerBox.width;
    slots[i2].height = headerBox.height;

    slots[i2].y =  headerBox.y+headerBox.height+(headerBox.height>>1);
    slots[i2].x = headerBox.x;

    int rr = (slots[i2].height<<1)+(slots[i2].height>>1);

    if (slots[++i2] == null) {
      slots[i2] = new Bounds ();
    }
    slots[i2].width  = slots[0].width;
    slots[i2].height = slots[0].height;

    slots[i2].y =  slots[i2-1].y + rr;
    slots[i2].x = slots[0].x;

    if (slots[++i2] == null) {
      slots[i2] = new Bounds ();
    }
    slots[i2].width = slots[0].width;
    slots[i2].height = slots[0].height;

    slots[i2].x = slots[0].x;
    slots[i2].y = slots[i2-1].y + rr;


    if (slots[++i2] == null) {
      slots[i2] = new Bounds ();
    }
    slots[i2].width = slots[0].width;
    slots[i2].height = slots[0].height;

    slots[i2].x = slots[0].x;
    slots[i2].y = slots[i2-1].y + rr + slots[0].height/6;

    if (previewBox == null) {
      previewBox = new Bounds ();
    }
    previewBox.width = GameConfig.buttonRect[2];
    previewBox.height = GameConfig.buttonRect[3];

    previewBox.x = titleBox.x + ((titleBox.width - previewBox.width)>>1);

    r = slots[0].y+slots[0].height;
    i = slots[1].y-r;

    previewBox.y = r + (( i - previewBox.height)>>1);

    if (priceLabelA == null) {
      priceLabelA = new Bounds ();
    }

    priceLabelA.width = canvas.battle.sprites.getAnchor (6, 0).width;
    priceLabelA.height = canvas.battle.sprites.getAnchor (6, 0).height;

    r = slots[0].x;
    i = previewBox.x - r;

    priceLabelA.x = slots[0].x - (priceLabelA.width >> 1);
    priceLabelA.y = previewBox.y + previewBox.height - priceLabelA.height;

    if (priceLabelB == null) {
      priceLabelB = new Bounds ();
    }
    priceLabelB.width = canvas.battle.sprites.getAnchor (10, 0).width;
    priceLabelB.height = canvas.battle.sprites.getAnchor (10, 0).height;

    r = previewBox.x + previewBox.width;
    i = slots[0].x + slots[0].width;
    j = i - r;

    priceLabelB.x = slots[0].x + slots[0].width - (priceLabelB.width >> 1) -
    (priceLabelB.width >> 2);

    priceLabelB.y = previewBox.y + previewBox.height - priceLabelB.height;

    // Slot Panel A ---------------------------------------------------------
    if (slotPanelA == null) {
      slotPanelA = new Bounds ();
    }
    slotPanelA.width = GameConfig.iconRect[2];
    slotPanelA.height = GameConfig.iconRect[3];

    slotGap = (byte)(slotPanelA.width/3);

    // Third Preview
    if (thirdPreview == null) {
      thirdPreview = new Bounds ();
    }
    thirdPreview.width = previewBox.width;
    thirdPreview.height = previewBox.height;
    thirdPreview.x = slots[1].x + slotPanelA.width;

    r = slots[1].y+slots[1].height;
    i = slots[2].y-r;
    thirdPreview.y = r + (( i - thirdPreview.height)>>1);

    iconAX = (short)(thirdPreview.x - (game.hudIcons[10].width >> 1));
    iconAY = (short)(r + ((i - game.hudIcons[10].height) >> 1));

    // SLOT PANEL A....
    slotPanelA.y = thirdPreview.y + ((thirdPreview.height - slotPanelA.height) >> 1);

    slotPanelA.x = thirdPreview.x + thirdPreview.width+(slotPanelA.width >> 1);

    slotRowA = (short)(slotPanelA.y + slotPanelA.height - (slotPanelA.height/6) -
    game.spriteSheet.getFrame (6).getHeight (0));
    // SlotPanel A ---------------------------------------------------------


    // Slot Panel B ---------------------------------------------------------
    if (slotPanelB == null) {
      slotPanelB = new Bounds ();
    }
    slotPanelB.width = GameConfig.iconRect[2];
    slotPanelB.height = GameConfig.iconRect[3];

    // Item
    if (itemBox == null) {
      itemBox = new Bounds ();
    }
    itemBox.width = previewBox.width;
    itemBox.height = previewBox.height;

    itemBox.x = slots[2].x + slotPanelB.width;
    r = slots[2].y+slots[2].height;
    i = slots[3].y-r;

    itemBox.y = r + (( i - itemBox.height)>>1);

    iconBX = (short)(slots[2].x - (game.bonusIcons[0].width >> 1));
    iconBY = (short)(r + ((i - game.bonusIcons[0].height) >> 1));
    frameB = 0;

    // SLOT PANEL B....
    slotPanelB.y = itemBox.y + ((itemBox.height - slotPanelB.height) >> 1);
    slotPanelB.x = itemBox.x + itemBox.width + (slotPanelB.width >> 1);

    slotRowY = (short)(slotPanelB.y + slotPanelB.height - (slotPanelB.height/6) -
    game.spriteSheet.getFrame (6).getHeight (0));
    // SlotPanel B ------------------------------------------------------------


    // Slot Panel C-----------------------------------------------------------
    if (thirdBox == null) {
      thirdBox = new Bounds ();
    }

    thirdBox.x = itemBox.x;
    thirdBox.width = itemBox.width;
    thirdBox.height = itemBox.height;

    r = slots[3].y+slots[3].height;
    i = titleBox.y + titleBox.height - r;


    thirdBox.y = r + (( i - thirdBox.height)>>1);

    frameC = 0;

    // SLOT PANEL C....
    iconCX = (short)(slots[3].x - (game.bannerSprites[0].width >> 1)-(slotPanelB.width >> 1));
    iconCY = (short)(r + ((i - game.bannerSprites[0].height) >> 1));

    if (slotPanelC == null) {
      slotPanelC = new Bounds ();
    }

    slotPanelC.width = slotPanelB.width;
    slotPanelC.height = slotPanelB.height;
    slotPanelC.y = thirdBox.y + ((thirdBox.height - slotPanelC.height) >> 1);
    slotPanelC.x = slotPanelB.x;

    slotRowZ = (short)(slotPanelC.y + slotPanelC.height - (slotPanelC.height/6) -
    game.spriteSheet.getFrame (6).getHeight (0));


    // Item kind shown in each slot; -1 marks a locked slot ------------------

    owned = new byte[4];

    if (game.weaponOwned) {
      owned[0] = 1;
    } else {
      animWeapon = new Animator (game.spriteSheet, 1, -1);
      owned[0] = 0;
    }

    if (owned[0] == 1) {
      animArmor = new Animator (game.spriteSheet, 1, -1);
      if (game.armorOwned) {
        animArmor.setFrame (2);
      }
    }

    if (GameScreen3.stageIndex >= 3) {
      owned[1] = 4;
    } else {
      owned[1] = -1;
    }

    owned[2] = 2;
    owned[3] = 3;

    animSlotA = new Animator[4];
    animSlotB = new Animator[4];
    animSlotC = new Animator[4];

    for (i = 0; i < 4; i++) {
      animSlotA[i] = new Animator (game.spriteSheet, 1, -1);
      if (i < canvas.stats.bonusA) {
        animSlotA[i].setFrame (2);
      }

      animSlotB[i] = new Animator (game.spriteSheet, 1, -1);
      if (i < canvas.stats.bonusB) {
        animSlotB[i].setFrame (2);
      }

      animSlotC[i] = new Animator (game.spriteSheet, 1, -1);
      if (i < canvas.stats.bonusC) {
        animSlotC[i].setFrame (2);
      }

    }

    selected = 0;
    ready = true;
    frameTimer = 0;
    tickTimer = 0;
    frameIndexA = 0;
    frameIndexB = 0;

    if (moneyBox == null) {
      moneyBox = new Bounds ();
    }
    moneyBox.height = GameScreen2.heightB;
    moneyBox.y = 2;

    GameScreen2.font.setGlyphs (GameScreen2.glyphSetA);
    moneyBox.width = GameScreen2.font.stringWidth ("$99999");
    moneyBox.x = GameScreen3.screenWidth - moneyBox.width;

    dirty = false;
    addTouchRegions ();
  }


  public void update (int a) {

    GameScreen3.updateBlink (a);

    frameTimer += a;

    if (frameTimer >= 50) {
      frameTimer = 0;

      frameB++;
      if (frameB > 1) {
        frameB = 0;
      }

      frameC++;
      if (frameC > 1) {
        frameC = 0;
      }
    }

    tickTimer += a;
    if (tickTimer >= 100) {

      tickTimer = 0;

      if (owned[0] == 0) {
        frameIndexA++;
        if (frameIndexA > 7) {
          frameIndexA = 0;
        }
      } else if (owned[0] == 1) {
        frameIndexB++;
        if (frameIndexB > 5) {
          frameIndexB = 0;
        }
      }

    }
    

    if (game.weaponOwned) {
      if (animWeapon != null) {

        animWeapon.advance (a);

        if (animWeapon.finished) {
          owned[0] = 1;
          animWeapon = null;
        }
      }
    }

    if (game.armorOwned) {
      if (animArmor != null) {
        animArmor.advance (a);
      }
    }

    if (canvas.stats.bonusA > 0) {
      for (int i = 0; i < canvas.stats.bonusA;i++) {
        animSlotA[i].advance (a);
      }
    }

    if (canvas.stats.bonusB > 0) {
      for (int i = 0; i < canvas.stats.bonusB;i++) {
        animSlotB[i].advance (a);
      }
    }

    if (canvas.stats.bonusC > 0) {
      for (int i = 0; i < canvas.stats.bonusC;i++) {
        animSlotC[i].advance (a);
      }
    }
  }


  public boolean isAffordable (int index) {
    boolean result = true;

    switch (owned[index]) {
      case 0:
          if (canvas.stats.energy < 100) {
            result = false;
          }
          break;
      case 1:
          if ((canvas.stats.energy < 200) || game.armorOwned) {
            result = false;
          }
          break;
      case 2:
          if ((canvas.stats.bonusA >= 4) || canvas.stats.energy < 60) {
            result = false;
          }
          break;
      case 3:
          if ((canvas.stats.bonusB >= 4) || canvas.stats.energy < 50) {
            result = false;
          }
          break;
      case 4:
          if ((canvas.stats.bonusC >= 4) || canvas.stats.energy < 30) {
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
    int count = canvas.stats.bonusA;
    int hhhh = slotGap / 2;


    MenuScreen.drawBackground (g);

    g.drawImage (GameScreen.menu.frameImage, titleBox.x, titleBox.y, Graphics.TOP |
  Graphics.LEFT);

    g.drawImage (GameScreen.menu.itemImage, headerBox.x, headerBox.y, Graphics.TOP |
  Graphics.LEFT);

    GameScreen2.font.setGlyphs (GameScreen2.glyphSetA);
    GameScreen2.font.drawString (g, GameScreen2.strings.getString (61),
      headerBox.x + (headerBox.width>>1),
      headerBox.y + ((headerBox.height - GameScreen2.heightB)>>1),
      Graphics.TOP | Graphics.HCENTER);

    j = (previewBox.height - GameScreen2.heightB)>>1;
    k = (GameScreen.menu.item.height - GameScreen2.heightC)>>1;

    GameScreen2.font.setGlyphs (GameScreen2.glyphSetC);
    for (i = 0; i < slots.length; i++) {
      g.drawImage (GameScreen.menu.itemImage,
      slots[i].x,
      slots[i].y,
      Graphics.TOP | Graphics.LEFT);

      if (!isAffordable (i)) {
        g.drawImage (GameScreen3.buttonImage,
          slots[i].x, slots[i].y, Graphics.TOP | Graphics.LEFT);
      }

      if (i == selected && (SceneManager.isSelected (29) || SceneManager.selectedIndex == -1)) {
        if ((owned[i] != -1) && isAffordable (i)) {
          g.drawImage (GameScreen.menu.selectedImage,
          slots[i].x + (slots[i].width >> 1), slots[i].y, Graphics.TOP |
          Graphics.HCENTER);
        }
      }

      if (owned[i] == -1) {
				g.drawImage (GameScreen3.buttonImage,
          slots[i].x, slots[i].y, Graphics.TOP | Graphics.LEFT);
        
        GameScreen2.font.drawString (g, "?", slots[i].x + (slots[i].width >> 1),
          slots[i].y + k, Graphics.TOP | Graphics.HCENTER);
      } else {
        GameScreen2.font.drawString (g,
          GameScreen2.strings.getString (GameConfig.soundIds[owned[i]]),
        slots[i].x + (slots[i].width >> 1),
        slots[i].y + k, Graphics.TOP | Graphics.HCENTER);
      }
    }

    GameScreen2.font.setGlyphs (GameScreen2.glyphSetA);
    for (k = 0; k < owned.length; k++) {

      switch (owned[k]) {

        // Weapon Item ------------------------------------------------------
        case 0:

          GameScreen3.drawBandedRect (g,
          previewBox.x, previewBox.y,
          previewBox.width, previewBox.height,
          GameConfig.frameColors, GameConfig.primaryType);

          if (game.weaponOwned) {
            dx = previewBox.x +
          ((previewBox.width - game.spriteSheet.getFrame (6).getWidth (0))>>1);

            dy = previewBox.y +
          ((previewBox.height - game.spriteSheet.getFrame (6).getHeight (0))>>1);

            animWeapon.paint (g, null, dx, dy);
          } else {
            GameScreen2.font.drawString (g, "$100",
              previewBox.x + (previewBox.width >> 1),
              previewBox.y + j, Graphics.TOP | Graphics.HCENTER);
          }

          canvas.battle.sprites.drawSprite (g, false, 6, frameIndexA,
            priceLabelA.x,
            priceLabelA.y, 0);

          break;
          // Weapon Item ------------------------------------------------------

          // Armor Item -------------------------------------------------------
        case 1:
          GameScreen3.drawBandedRect (g,
          previewBox.x, previewBox.y,
          previewBox.width, previewBox.height,
          GameConfig.frameColors, GameConfig.primaryType);

          if (game.armorOwned) {
            dx = previewBox.x +
          ((previewBox.width - game.spriteSheet.getFrame (6).getWidth (0))>>1);

            dy = previewBox.y +
          ((previewBox.height - game.spriteSheet.getFrame (6).getHeight (0))>>1);

            animArmor.paint (g, null, dx, dy);
          } else {
            GameScreen2.font.drawString (g, "$200",
              previewBox.x + (previewBox.width >> 1),
              previewBox.y+j, Graphics.TOP | Graphics.HCENTER);
          }

          canvas.battle.sprites.drawSprite (g, false, 10, frameIndexB,
          priceLabelB.x,
          priceLabelB.y, 0);

          break;
          // Armor Item -------------------------------------------------------

          // A Items ----------------------------------------------------------
        case 2:

          GameScreen3.drawBandedRect (g,
          itemBox.x, itemBox.y,
          itemBox.width, itemBox.height,
          GameConfig.frameColors, GameConfig.primaryType);

          GameScreen2.font.drawString (g, "$60",
            itemBox.x + (itemBox.width >> 1),
            itemBox.y + j, Graphics.TOP | Graphics.HCENTER);


          game.bonusIcons[frameB].paint (g, iconBX, iconBY, 0);

          //  slot B small icons ---------------------------------------------
          dx = slotPanelB.x;
          dy = slotPanelB.y;
          count = canvas.stats.bonusA;

          for (i = 0; i < 4; i++) {

            GameScreen3.drawBandedRect (g,
            dx, dy,
            slotPanelB.width, slotPanelB.height,
            GameConfig.frameColors, GameConfig.primaryType);

            if (i < count) {
              animSlotA[i].paint (g, null, dx + hhhh, slotRowY);
            }

            dx += (slotPanelB.width + slotGap);
          }
          //  slot B small icons ---------------------------------------------
          break;
          // A Items ----------------------------------------------------------

          // B Items ----------------------------------------------------------
        case 3:

          GameScreen3.drawBandedRect (g,
          thirdBox.x, thirdBox.y,
          previewBox.width, previewBox.height,
          GameConfig.frameColors, GameConfig.primaryType);

          GameScreen2.font.drawString (g, "$50",
            thirdBox.x + (thirdBox.width >> 1),
            thirdBox.y + j, Graphics.TOP | Graphics.HCENTER);

          game.bannerSprites[frameC].paint (g, iconCX, iconCY, 0);

          //  slot C small icons ---------------------------------------------
          dx = slotPanelC.x;
          dy = slotPanelC.y;

          count = canvas.stats.bonusB;

          for (i = 0; i < 4; i++) {

            GameScreen3.drawBandedRect (g,
            dx, dy, slotPanelB.width,
            slotPanelB.height,
            GameConfig.frameColors, GameConfig.primaryType);

            if (i < count) {
              animSlotB[i].paint (g, null, dx + hhhh, slotRowZ);
            }

            dx += (slotPanelC.width + slotGap);
          }
          //  slot C small icons ---------------------------------------------
          break;
          // B Items ----------------------------------------------------------

          // C Items ----------------------------------------------------------
        case 4:

          GameScreen3.drawBandedRect (g,
          thirdPreview.x, thirdPreview.y,
          thirdPreview.width, thirdPreview.height,
          GameConfig.frameColors, GameConfig.primaryType);

          GameScreen2.font.drawString (g, "$30",
            thirdPreview.x + (thirdPreview.width >> 1),
            thirdPreview.y + j, Graphics.TOP | Graphics.HCENTER);

          game.hudIcons[10].paint (g, iconAX, iconAY, 0);

          //  slot A large icons ---------------------------------------------
          dx = slotPanelA.x;
          dy = slotPanelA.y;

          count = canvas.stats.bonusC;

          for (i = 0; i < 4; i++) {

            GameScreen3.drawBandedRect (g,
            dx, dy,
            slotPanelA.width, slotPanelA.height,
            GameConfig.frameColors, GameConfig.primaryType);

            if (i < count) {
              animSlotC[i].paint (g, null, dx + hhhh, slotRowA);
            }

            dx += (slotPanelA.width + slotGap);
        }
        //  slot A large icons ---------------------------------------------
        break;
        // C Items ----------------------------------------------------------

        default:
          break;
      }
    }

    i = game.hudIcons[6].getX (0);
    j = game.hudIcons[6].getY (0);

    game.hudIcons[6].paint (g,
        moneyBox.x - game.hudIcons[6].width - i,
        moneyBox.y - j, 0);

    g.setColor (GameConfig.labelColors[1]);
    g.fillRect (moneyBox.x, moneyBox.y, moneyBox.width, moneyBox.height);
    g.setColor (0);
  
    BaseCanvas.drawBorder (g, moneyBox.x, moneyBox.y, moneyBox.width, moneyBox.height);
    GameScreen2.font.drawString (g, new StringBuffer("$").append(canvas.stats.energy).toString(),
                                   moneyBox.x + 2, moneyBox.y, Graphics.TOP | Graphics.LEFT);

    canvas.drawSlotIcons (g, 5, -1);

    if (dirty) {
      canvas.drawSlotIcons (g, -1, 4);
    }
  }

  public void purchaseSelected () {

    switch (owned[selected]) {
      case 0:
          if (!game.weaponOwned) {
            if (canvas.stats.energy >= 100) {
              canvas.stats.energy -= 100;
              game.weaponOwned = true;
              animWeapon.setFrame (0);
              animArmor = new Animator (game.spriteSheet, 1, -1);

              dirty = true;
            }
          }

          break;
      case 1:
          if (!game.armorOwned) {
            if (canvas.stats.energy >= 200) {
              canvas.stats.energy -= 200;
              game.armorOwned = true;
              animArmor.setFrame (0);

              dirty = true;
            }
          }

          break;

      case 2:
          if (canvas.stats.bonusA < 4) {
            if (canvas.stats.energy >= 60) {
              canvas.stats.energy -= 60;

              animSlotA[canvas.stats.bonusA].setFrame (0);
              canvas.stats.bonusA++;
              dirty = true;
            }
          }

          break;
      case 3:
          if (canvas.stats.bonusB < 4) {
            if (canvas.stats.energy >= 50) {
              canvas.stats.energy -= 50;

              animSlotB[canvas.stats.bonusB].setFrame (0);
              canvas.stats.bonusB++;
              dirty = true;
            }
          }
          
          break;
      case 4:
          if (canvas.stats.bonusC < 4) {
            if (canvas.stats.energy >= 30) {
              canvas.stats.energy -= 30;

              animSlotC[canvas.stats.bonusC].setFrame (0);
              canvas.stats.bonusC++;
              dirty = true;
            }
          }
          break;
    }
  }

  public void onKey (int key) {

    GameScreen3.blinkTick = 0;

    switch (key) {
      case 1:
      case 18:
          selected--;
          if (selected < 0) {
            selected = 3;
          }

          while (owned[selected] == -1) {
            selected--;
            if (selected < 0) {
              selected = 3;
            }
          }
          break;

      case 6:
      case 24:
          selected++;
          if (selected >= (byte)4) {
            selected = 0;
          }

          while (owned[selected] == -1) {
            selected++;
            if (selected >= (byte)4) {
              selected = 0;
            }
          }
          break;

      case 29:

          if (selected == SceneManager.selectedIndex || SceneManager.selectedIndex == -1) {
            purchaseSelected ();
          }
          break;

      case 21:
          if (dirty) {
            canvas.loadProgress ();
            layout ();
          }
          break;

      case 27:
          release ();

          GameScreen3.mode = 4;

          GameScreen3.nextMode = GameScreen3.mode;

          GameScreen3.options.reset();
          game.resumeGuards();
          canvas.battle.resume();

          if (GameScreen3.stageIndex == 2) {
            game.puzzleHintPending = true;
          }
          canvas.battle.updateSpeed ();
          break;
    }
  }

  public void addTouchRegions () {
    int i = 0;
    game.clearItems ();
    game.config.selected = 6;

    for (i =  0 ; i < 4; i++) {      
      game.addItem (slots[i].x-10, slots[i].y, slots[i].width+20, slots[i].height+20,
                29);
    }		


    game.addItem (GameScreen2.pointerA.x, GameScreen2.pointerA.y,
                  GameScreen2.pointerA.width, GameScreen2.pointerA.height, 27);

    game.addItem (GameScreen2.pointerB.x, GameScreen2.pointerB.y,
                  GameScreen2.pointerB.width, GameScreen2.pointerB.height, 21);


  }
}
