package cn.dradaria.powermanage.maininfo;

final class FloatingRefreshTask implements Runnable {

		private FloatingService back;

		FloatingRefreshTask(FloatingService service) {
			this.back = service;
		}

		public final void run() {
			this.back.counter = 0;
			// This task does not reschedule itself; it only resets counter and queues updateTask
			// after 2000 ms.
			this.back.handler.postDelayed(this.back.updateTask, 2000);
			return;
		}
}
