/*
 * Modal message box near the bottom of the screen, with wrapped text and up to three buttons held
 * in Stage's part fields. setup wraps the text, sizes the box and, in touch mode, lines the
 * buttons up in a row. show marks any open MenuScroller strip as not open and makes this the
 * active dialog. draw paints either the box with its buttons or, when expanded, a full-screen
 * loading view with the text below the logo.
 */
package tab_1;

import tab_1.coreLG.Game;

public final class MessagePopup extends Stage {

    private String[] lines;
    public boolean expanded;
    private int boxHeight;
    private int margin;
    private static int highlightIndex;

    public MessagePopup() {
        // Side margin by width: 10 up to 176 pixels, 80 above 320, otherwise 25.
        this.margin = 25;
        if (Game.screenWidth <= 176) {
            this.margin = 10;
        }

        if (Game.screenWidth > 320) {
            this.margin = 80;
        }

    }

    public final void show() {
        if (Game.menuScroller != null) {
            if (Game.menuScroller.opened) {
                Game.menuScroller.opened = false;
            }
        }

        Game.activeDialog = this;
    }

    public final void setup(String text, MenuItem btnA, MenuItem btnB, MenuItem btnC) {
        // Static and shared; -1 means no icon is drawn.
        highlightIndex = -1;
        this.margin = 25;
        if (Game.screenWidth <= 176) {
            this.margin = 10;
        }

        if (Game.screenWidth > 320) {
            this.margin = 80;
        }

        // Wrap width is the screen less both margins and 20 padding; 240 wide gives 240 - 70 =
        // 170.
        this.lines = Fonts.font.wrapText(text, Game.screenWidth - ((this.margin << 1)
            + 20));
        this.firstPart = btnA;
        this.secondPart = btnB;
        this.thirdPart = btnC;
        // Fixed 80 pixels unless there are five or more lines, then each line's height plus 40.
        this.boxHeight = 80;
        if (this.lines.length >= 5) {
            this.boxHeight = this.lines.length * Fonts.font.getHeight() + 40;
        }

        if (Game.touchMode) {
            if (btnA != null) {
                // Buttons sit 50 pixels above the bottom. The first ends 5 pixels left of centre,
                // the third starts 5 to the right, and the second is centred using half of its
                // 76-pixel width.
                this.firstPart.x = Game.screenWidth / 2 - 76 - 5;
                this.firstPart.y = Game.screenHeight - 50;
            }

            if (btnC != null) {
                this.thirdPart.x = Game.screenWidth / 2 + 5;
                this.thirdPart.y = Game.screenHeight - 50;
            }

            if (btnB != null) {
                this.secondPart.x = Game.screenWidth / 2 - 38;
                this.secondPart.y = Game.screenHeight - 50;
            }
        }

        this.expanded = false;
    }

    public final void draw(ScaledGraphics gfx) {
        // When expanded, nothing is drawn for 20 ticks after Game.lastTime unless the login screen
        // is current.
        if (this.expanded && Game.currentScreen != LoginScreen.getInstance()
            && Game.tick - Game.lastTime < 20) {
            return;
        } else {
            int boxY = Game.screenHeight - this.boxHeight - 38;
            int boxWidth = Game.screenWidth - (this.margin << 1);
            Popup.drawPopupAlt(gfx, this.margin, boxY, boxWidth, this.boxHeight);
            if (highlightIndex != -1) {
                ImageLoader.drawImage(gfx, highlightIndex, this.margin + 14, boxY, 0, MathUtil.gridCols, false);
            }

            // Centres the text block vertically in the box, 4 pixels higher.
            boxY += (this.boxHeight - this.lines.length * Fonts.font.getHeight()) / 2 - 4;
            int line;
            if (this.expanded) {
                ClickHandler.drawBackdrop(gfx);
                gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
                gfx.drawImage(TrainingScreen.logoImage, Game.centerX, Game.centerY - 30, 3);
                Game.drawLoading(Game.centerX, Game.centerY + 40, gfx);
                line = 0;

                for (int lineY = Game.centerY + 60; line < this.lines.length; lineY += Fonts.font.getHeight()) {
                    Fonts.font.drawString(gfx, this.lines[line], Game.centerX, lineY, 2);
                    ++line;
                }

            } else {
                for (line = 0; line < this.lines.length; boxY += Fonts.font.getHeight() + 2) {
                    Fonts.font.drawString(gfx, this.lines[line], Game.centerX, boxY, 2);
                    ++line;
                }

                super.draw(gfx);
            }
        }
    }

    public final void updateParts() {
        super.updateParts();
    }
}
