/*
 * Runs an iterative-deepening move search on its own thread while a Timer thread limits the
 * thinking time. run deepens alphaBetaTT one level per pass and keeps the last completed result in
 * bestMove. stopThinking is called by the timer or on a decisive score. It hands that result to
 * the InterfaceBestPosFound callback once and tells the GameMonitor to break off the search in
 * progress.
 */
package dab.dabdoub;

public class BestPosSearcher implements Runnable, InterfaceStopThinking {

    Game game;
    Board board;
    /**
     * volatile because the search thread writes these while the timer thread reads them in
     * stopAndGetResult.
     */
    volatile int currentDepth;
    volatile MoveScored bestMove;
    GameMonitor gm;
    boolean doRun;
    int timeToThink;
    InterfaceBestPosFound interfaceBestPosFound;
    /**
     * Guarded by the synchronized stopThinking, so the result is reported at most once even when
     * both the timer and a decisive score trigger it.
     */
    boolean alreadyReturned = false;

    public BestPosSearcher(Game game, Board board , GameMonitor gm, int timeToThink, InterfaceBestPosFound interfaceBestPosFound){
        this.game = game;
        this.board = board;
        currentDepth = 0;
        bestMove = null;
        this.gm = gm;
        doRun = true;
        this.timeToThink = timeToThink;
        this.interfaceBestPosFound = interfaceBestPosFound;
    }

    public MoveScored stopAndGetResult()  {
        // No depth has finished yet, so a depth-1 search supplies a move; if it throws, bestMove
        // stays null and null is reported.
        if(bestMove == null){
            try{
                bestMove = game.alphaBeta(board, 1, -9999999, 9999999, gm, 0, 1);
            } catch(DraughtsException exc){
            }
        }
        interfaceBestPosFound.bestMoveFound(bestMove, currentDepth, gm);
        doRun = false;
        // Signals the GameMonitor to abort the search that is still running.
        gm.setBreakNow(true);
        return bestMove;

    }

	@Override
    public void run() {

        new Thread(new Timer(timeToThink, this)).start();


        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        MoveScored tmpresult;
        gm.initKillerHash(100);
        // deepen the search one level at a time until no result comes back
        int i=1;
        while(i<500) {
            try {
                // In easy play every pass is a fixed depth-1 search, so i only counts passes.
                if (game.isEasyPlay()) {
                    tmpresult = game.alphaBeta(board, 1, -9999999, 9999999, gm, 0, 1);
                } else {
                    tmpresult = game.alphaBetaTT(board, i, -9999999, 9999999, gm, 0, i);
                }

                if (tmpresult != null) {
                    bestMove = tmpresult;
                    currentDepth = i;
                    // A score beyond ±999999 ends thinking at once instead of waiting for the
                    // timer.
                    if (Math.abs(bestMove.getScore()) > 999999) {
                        stopThinking();
                    }
                    i++;
                }else{
                    break;
                }
            } catch (DraughtsException ex) {
                System.out.println("BestPosSearcher" + ex.getMessage());
            }
        }
    }

    @Override
    public synchronized void stopThinking(){
    if(alreadyReturned == false){
        alreadyReturned = true;
        stopAndGetResult();


    }
    }


    class Timer implements Runnable {
        int thinkTime = 0;
        InterfaceStopThinking callback;
        public Timer(int thinkTime, InterfaceStopThinking callback){
            this.thinkTime = thinkTime;
            this.callback = callback;
        }
        @Override
        public void run() {
            try {
                // Waits 50 ms, 400 ms or 1400 ms for settings 0, 1 and 2; any other value waits
                // that many seconds, so 5 waits 5000 ms. An interrupt skips the stop call.
                if(thinkTime == 0){
                    Thread.sleep(50);
                }else if(thinkTime == 1){
                    Thread.sleep(400);
                }else if(thinkTime == 2){
                    Thread.sleep(1400);
                }else{
                    Thread.sleep(1000 * thinkTime);
                }
                callback.stopThinking();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
