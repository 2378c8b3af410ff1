/*
 * Custom view that hands drawing, size changes, touches and start or stop of the loop to the
 * DudeScene held in game. onDraw skips drawing while game is null and logs drawing exceptions. The
 * other callbacks use game without a check, so it must be set before layout, touch or startGame.
 */
package com.renvonix.dudefree;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyView extends View {
   Context context;
   DudeScene game;

   public MyView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Keeps the display awake while this view is shown.
      this.setKeepScreenOn(true);
      // A new view's context field is always null here, so the given context is always stored.
      if(this.context == null) {
         this.context = context;
      }

   }

   public Context getmContext() {
      return this.context;
   }

   public void onDraw(Canvas canvas) {
      try {
         if(this.game != null) {
            this.game.draw(canvas);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
      this.game.onSizeChanged(width, height);
   }

   public boolean onTouchEvent(MotionEvent event) {
      return this.game.handleTouch(event);
   }

   public void onWindowFocusChanged(boolean hasWindowFocus) {
   }

   public void startGame() {
      this.game.startGame();
   }

   public void stopGame() {
      this.game.stopLoop();
   }
}
