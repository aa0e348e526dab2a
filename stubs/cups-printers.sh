#!/usr/bin/env bash
# Stand-in printers for JPrintsvc: no printer device is on these machines, so this sets up a real
# CUPS server with two queues that print into files. Run as root. It lets CUPS use file: devices,
# starts cupsd unless it runs already, and adds the queues standin1 (the default) and standin2 with
# CUPS's generic text-only driver, which offers A4 and prints plain text into
# /var/spool/cups-standin/standin1.txt and standin2.txt. Running it again does no harm.
set -eu
out=/var/spool/cups-standin
conf=/etc/cups/cups-files.conf
up() { lpstat -r 2> /dev/null | grep -q 'is running'; }
if ! grep -q '^FileDevice Yes' "$conf"; then
  echo 'FileDevice Yes' >> "$conf"
  pkill -x cupsd || true
  for i in 1 2 3 4 5 6 7 8 9 10; do up || break; sleep 1; done
fi
up || cupsd
for i in 1 2 3 4 5 6 7 8 9 10; do up && break; sleep 1; done
mkdir -p "$out"
for q in standin1 standin2; do
  lpadmin -p "$q" -E -v "file://$out/$q.txt" -m drv:///cupsfilters.drv/textonly.ppd
done
lpadmin -d standin1
