#!/bin/sh
# Writes one report pass every 30 seconds; progress goes to STDERR.
log=/u/ibmuser/logs/loop.log
echo "loop.sh: started at $(date +%H:%M:%S), 60 passes, log $log" >&2
i=1
while [ $i -le 60 ]; do
  echo "loop.sh: pass $i of 60 at $(date +%H:%M:%S)" >&2
  echo "pass $i" >> $log
  i=$((i + 1)); sleep 30
done
