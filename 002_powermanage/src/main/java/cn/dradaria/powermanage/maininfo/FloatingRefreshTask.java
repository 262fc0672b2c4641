package cn.dradaria.powermanage.maininfo;

final class FloatingRefreshTask implements Runnable {

		private FloatingService back;

		FloatingRefreshTask(FloatingService service) {
			this.back = service;
		}

		public final void run() {
			FloatingService.sendTrafficMessage(this.back);
			// Samples the traffic, then queues updateTask (this task) again after 2000 ms.
			this.back.handler.postDelayed(this.back.updateTask, 2000);
			return;
		}
}
