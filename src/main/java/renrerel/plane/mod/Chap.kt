/*
 * Splash screen whose progress bar fills from 0 to 100 and then opens Brink. A background thread
 * counts up once every 30 ms and posts each value to the main thread through a Handler created in
 * onCreate, so a full fill takes about 3 seconds (100 × 30 ms).
 */
package renrerel.plane.mod

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class Chap : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_mods19dii)

        var progressBarStatus = 0
        val progressBar = findViewById<ProgressBar>(R.id.progressBar_mods19dii)
        val progressBarTextview = findViewById<TextView>(R.id.txt_start_mods19dii)
        val handler  = Handler()
        Thread {
            while (progressBarStatus < 100){
                progressBarStatus += 1
                // Copied into a val so each posted lambda shows its own step's value, not whatever
                // the shared counter holds when the post runs.
                val currentStatus = progressBarStatus

                handler.post {
                    progressBar.progress = currentStatus
                    progressBarTextview.text = "Loading..." + currentStatus + "%"

                    // Only the post that carries 100 reaches this branch, so Brink is started
                    // once.
                    if(progressBar.progress == 100){
                        val i = Intent(this@Chap, Brink::class.java)
                        startActivity(i)
                    }
                }
                try {
                    Thread.sleep(30)
                } catch (e: InterruptedException){
                    e.printStackTrace()
                }
            }
        }.start()
    }
}
