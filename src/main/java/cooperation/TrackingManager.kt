package cooperation

/**
 * The service's tracking manager: AppService creates one per service start and holds it in
 * AppService.trackingManager. Nothing reads from it yet.
 */
class TrackingManager
