package cn.dradaria.powermanage.maininfo;

final class FloatingRefreshTask implements Runnable {

		private FloatingService service;

		FloatingRefreshTask(FloatingService service) {
			this.service = service;
		}

		public final void run() {
			FloatingService.sendTrafficMessage(this.service);
			// Samples the traffic, then queues updateTask (this task) again after 2000 ms.
			this.service.handler.postDelayed(this.service.updateTask, 2000);
			return;
		}
}
